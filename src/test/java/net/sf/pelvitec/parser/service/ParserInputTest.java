/*
 * Drives ParserInput over ParserFileReaders built on in-memory strings. Including a reader makes
 * its characters come before the rest of the current reader, and the file name follows whichever
 * reader is being read. Mark and reset replay characters together with their line and column
 * numbers, and after a failed read ParserInput refuses any further read.
 */
package net.sf.pelvitec.parser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.junit.Test;

/**
 * ParserInput reading through ParserFileReader.
 */
public class ParserInputTest {

    private static ParserFileReader reader(final String text, final String fileName) {
        return new ParserFileReader(new StringReader(text), fileName);
    }

    @Test
    public void readsIncludedFilesInPlace() throws Exception {
        // After 'a' is read, "X" is included and read next under the name of the included file.
        final ParserInput parserInput = new ParserInput(reader("ab", "main"));
        assertEquals('a', parserInput.read());
        parserInput.include(reader("X", "included"));
        assertEquals('X', parserInput.read());
        assertEquals("included", parserInput.getFileName());
        // The empty include ends at once, so the next read returns 'b' from main and the file name
        // is "main" again, and -1 then signals the end.
        parserInput.include(reader("", "empty"));
        assertEquals('b', parserInput.read());
        assertEquals("main", parserInput.getFileName());
        assertEquals(-1, parserInput.read());
    }

    @Test
    public void resetReplaysCharactersWithTheirPosition() throws Exception {
        final ParserInput parserInput = new ParserInput(reader("a\nbc", "main"));
        parserInput.read();
        parserInput.mark();
        assertEquals('\n', parserInput.read());
        assertEquals('b', parserInput.read());
        assertEquals(2, parserInput.getLastReadLineNumber());
        assertEquals(1, parserInput.getLastReadColumnNumber());
        // Reset goes back to the mark, and the replay gives the same characters at the same
        // positions.
        parserInput.reset();
        assertEquals(1, parserInput.getLineNumber());
        assertEquals(2, parserInput.getColumnNumber());
        assertEquals('\n', parserInput.read());
        assertEquals('b', parserInput.read());
        assertEquals(2, parserInput.getLastReadLineNumber());
        assertEquals(1, parserInput.getLastReadColumnNumber());
        // Reading goes on past the replayed part, so 'c' is in column 2.
        assertEquals('c', parserInput.read());
        assertEquals(2, parserInput.getLastReadColumnNumber());
    }

    @Test
    public void readAfterFailedReadSaysClosed() throws Exception {
        // Fails on every read, and its empty close lets ParserInput close it without any error.
        final Reader failing = new Reader() {
            @Override
            public int read(final char[] buffer, final int offset, final int length) throws IOException {
                throw new IOException("disk");
            }

            @Override
            public void close() {
            }
        };
        final ParserInput parserInput = new ParserInput(new ParserFileReader(failing, "failing"));
        try {
            // The first read passes on the reader's own exception.
            parserInput.read();
            fail();
        } catch (final IOException exception) {
            assertEquals("disk", exception.getMessage());
        }
        try {
            // The second read reports "closed" instead of asking the failed reader again.
            parserInput.read();
            fail();
        } catch (final IOException exception) {
            assertEquals("closed", exception.getMessage());
        }
    }
}
