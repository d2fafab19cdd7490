/*
 * Reads characters one at a time from a Reader while tracking line and column, and supports mark
 * and reset by buffering every character read since the last mark. read replays buffered
 * characters while the position lies inside the buffer; otherwise it reads from the Reader and
 * appends to the buffer. mark drops whatever lies before the current position, and reset moves
 * back to the mark and restores its line and column.
 */
package net.sf.pelvitec.parser.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class ParserFileReader {
	private static final Logger LOGGER = Logger.getLogger(ParserFileReader.class);

	private final transient Reader reader;
	/**
	 * Stream position of the next character, counted from 0. reset moves it back, and it is also
	 * incremented when end of input is read.
	 */
	private transient int nextToReadPositionInFile;
	private transient int lineNumber;
	private transient int columnNumber;
	/**
	 * Line and column of the character most recently returned by read, captured before the
	 * counters advance.
	 */
	private transient int lastReadColumnNumber;
	private transient int lastReadLineNumber;
	private final transient String fileName;

	/** characters read since last mark, replayed after reset */
	private transient int[] markQue = new int[128];
	private transient int markQueSize = 0;
	/**
	 * Stream position of markQue[0]; the buffer covers positions from here to here + markQueSize -
	 * 1.
	 */
	private transient int startOfMarkQuePositionInFile = 0;

	private int markLineNumber;
	private int markColumnNumber;

	public ParserFileReader(final Reader reader, final String fileName) {
		this.reader = reader;
		this.fileName = fileName;
		this.lastReadColumnNumber = 1;
		this.lastReadLineNumber = 1;
		this.lineNumber = 1;
		this.columnNumber = 1;
		nextToReadPositionInFile = 0;
	}

	public ParserFileReader(final File file, final String charsetName) throws FileNotFoundException,
			UnsupportedEncodingException {
		this.fileName = file.getPath();
		final InputStream inputStream = new FileInputStream(file);
		this.reader = new InputStreamReader(inputStream, charsetName);
		this.lastReadColumnNumber = 1;
		this.lastReadLineNumber = 1;
		this.lineNumber = 1;
		this.columnNumber = 1;
		nextToReadPositionInFile = 0;
	}

	public int read() throws IOException {
		lastReadColumnNumber = columnNumber;
		lastReadLineNumber = lineNumber;
		final int read;
		// A position inside the buffered range means the character was read before a reset, so it
		// is replayed.
		if (nextToReadPositionInFile < (startOfMarkQuePositionInFile + markQueSize)) {
			read = markQue[nextToReadPositionInFile - startOfMarkQuePositionInFile];
			if (LOGGER.isDebugEnabled()) {
				logRead(read, false);
			}
		} else {
			read = reader.read();
			// End of input (-1) is not buffered, so after a reset a re-read asks the Reader again.
			if (read != -1) {
				if (markQueSize == markQue.length) {
					// A full buffer doubles in size, for example from 128 to 256 slots.
					markQue = Arrays.copyOf(markQue, (markQue.length << 1));
				}
				markQue[markQueSize++] = read;
			}
			if (LOGGER.isDebugEnabled()) {
				logRead(read, true);
			}
		}
		nextToReadPositionInFile++;
		// A newline moves to column 1 of the next line; every other value, including -1, advances
		// the column.
		if (read == '\n') {
			lineNumber++;
			columnNumber = 1;
		} else {
			columnNumber++;
		}
		return (read);
	}

	private void logRead(final int read, final boolean fromFile) {
		if (read == -1) {
			LOGGER.debug(new StringBuilder(" eof read at (").append(lineNumber).append(",").append(columnNumber)
					.append("), from file=").append(fromFile).toString());
		} else {
			final String readInStr;
			// Printable ASCII is logged in quotes and other values in hex, for example 10 as 0Xa.
			if ((read >= 32) && (read < 127)) {
				readInStr = new StringBuilder("'").append((char) read).append("'").toString();
			} else {
				readInStr = new StringBuilder("0X").append(Integer.toString(read, 16)).toString();
			}
			LOGGER.debug(new StringBuilder("read ").append(readInStr).append(" at (").append(lineNumber).append(",")
					.append(columnNumber).append("), from file=").append(fromFile).append(" ").append(fileName)
					.toString());
		}
	}

	public void close() throws IOException {
		reader.close();
	}

	public String getFileName() {
		return (fileName);
	}

	public int getLineNumber() {
		return (lineNumber);
	}

	public int getColumnNumber() {
		return (columnNumber);
	}

	public int getLastReadColumnNumber() {
		return (lastReadColumnNumber);
	}

	public int getLastReadLineNumber() {
		return (lastReadLineNumber);
	}

	public void mark() {
		// Buffered characters not yet replayed must survive the mark. Worked example: start 10,
		// size 5 and next 12 give startIndex 2, so positions 12 to 14 move to slots 0 to 2 and the
		// size becomes 3.
		if (nextToReadPositionInFile < (startOfMarkQuePositionInFile + markQueSize)) {
			final int startIndex = (nextToReadPositionInFile - startOfMarkQuePositionInFile);
			if (startIndex != 0) {
				final int newSize = (markQueSize - startIndex);
				System.arraycopy(markQue, startIndex, markQue, 0, newSize);
				markQueSize = newSize;
			}
		} else {
			// Nothing is left to replay, so the buffer is emptied.
			markQueSize = 0;
		}
		markColumnNumber = getColumnNumber();
		markLineNumber = getLineNumber();
		startOfMarkQuePositionInFile = nextToReadPositionInFile;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuilder("mark at (").append(markLineNumber).append(",").append(markColumnNumber)
					.append(")").toString());
		}
	}

	public void reset() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuilder("reset from (").append(lineNumber).append(",").append(columnNumber)
					.append(") to (").append(markLineNumber).append(",").append(markColumnNumber).append(")")
					.toString());
		}
		columnNumber = markColumnNumber;
		lineNumber = markLineNumber;
		// Only the position moves back; the buffer still holds everything from the mark onward, so
		// the next reads replay it.
		nextToReadPositionInFile = startOfMarkQuePositionInFile;
	}

}
