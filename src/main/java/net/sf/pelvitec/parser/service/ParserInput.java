package net.sf.pelvitec.parser.service;

import java.io.IOException;
import java.util.Deque;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * Reads characters of one or several files due to include mechnism.
 * 
 */
public class ParserInput {

   /** Logger. */
   private static final Logger LOGGER = Logger
      .getLogger(ParserInput.class);

   /** Stack of the nested include files. */
   private final transient Deque<ParserFileReader> parserFileReaderStack = new LinkedList<ParserFileReader>(
      );

   /** Flag specifying if this input is still open. */
   private transient boolean openned;

   /**
    * Constructor.
    * 
    * @param parserFileReader
    *           the initial reader.
    * 
    * @throws ParserException
    *            declared by this constructor.
    */
   public ParserInput(final ParserFileReader parserFileReader)
                                                              throws ParserException {
      super();
      // The head of the deque is always the file being read. The constructor's reader sits at the
      // bottom and is the only entry never removed by read().
      this.parserFileReaderStack.addFirst(parserFileReader);
      openned = true;
   }

   /**
    * To read the next character, going back to the including file when an
    * included file is exhausted.
    * 
    * @return the next character, or -1 at end of input.
    * @throws IOException
    *            thrown when it is not possible to read the current file.
    */
   public int read() throws IOException {
      int nextCharacter;

      if (!openned) {
         throw new IOException("closed");
      }

      try {
         nextCharacter = this.parserFileReaderStack.peekFirst().read();
         // An exhausted included file is closed and dropped, and reading resumes in the file that
         // included it. The loop stops at the last remaining reader, so -1 reaches the caller only
         // at the end of the outermost file. An empty included file is skipped in the same pass.
         while (nextCharacter == -1 && this.parserFileReaderStack.size() > 1) {
            this.parserFileReaderStack.pollFirst().close();
            nextCharacter = this.parserFileReaderStack.peekFirst().read();
         }
      } catch (IOException ioException) {
         // Any read failure closes every reader still on the stack before the exception is
         // rethrown. Later calls then fail with "closed".
         close();
         openned = false;
         throw ioException;
      }
      if (LOGGER.isDebugEnabled()) {
         if (nextCharacter == -1) {
            LOGGER.debug("read: EOF");
         } else {
            // Only printable ASCII, 32 to 126, is logged as a character. Anything else is logged
            // in hex, so 10 logs as "read: 0Xa".
            if (nextCharacter >= 32 && nextCharacter < 127) {
               LOGGER.debug(new StringBuilder("read: ").append(
                  ((char) nextCharacter)).toString());
            } else {
               LOGGER.debug(new StringBuilder("read: 0X").append(
                  Integer.toString(nextCharacter, 16)).toString());
            }
         }
      }
      return nextCharacter;
   }

   /**
    * To close all the readers of this input.
    *
    */
   public void close() {
      if (this.openned) {
         // One failing reader is logged and does not stop the others from being closed. The stack
         // is left as is, so location getters still answer after close.
         for (ParserFileReader parserFileReader : this.parserFileReaderStack) {
            try {
               parserFileReader.close();
            } catch (IOException ioException) {
               LOGGER.error(new StringBuilder("closing reader of ").append(
                  parserFileReader.getFileName()).toString(), ioException);
            }
         }
         // This flag makes a second close() a no-op.
         this.openned = false;
      }
   }

   /**
    * To get the name of the current read file.
    * 
    * @return the name of the current read file.
    */
   public String getFileName() {
      // This reports the innermost unfinished file, not the file that started the input.
      return this.parserFileReaderStack.peekFirst().getFileName();
   }

   /**
    * To get the current position column number.
    * 
    * @return the column number of the current character.
    */
   public int getColumnNumber() {
      return this.parserFileReaderStack.peekFirst().getColumnNumber();
   }

   /**
    * To get the current position line number.
    * 
    * @return the line number of the current character.
    */
   public int getLineNumber() {
      return this.parserFileReaderStack.peekFirst().getLineNumber();
   }

   /**
    * To get the column number of the last read character.
    * 
    * @return the column number of the last read character.
    */
   public int getLastReadColumnNumber() {
      return this.parserFileReaderStack.peekFirst().getLastReadColumnNumber();
   }

   /**
    * To get the line number of the last read character.
    * 
    * @return the line number of the last read character.
    */
   public int getLastReadLineNumber() {
      return this.parserFileReaderStack.peekFirst().getLastReadLineNumber();
   }

   /**
    * To mark the current position to be able return to this position.
    */
   public void mark() {
      // The mark is set only on the current file's reader. After read() crosses an include
      // boundary, reset() acts on a different reader than the one marked.
      this.parserFileReaderStack.peekFirst().mark();
      if (LOGGER.isDebugEnabled()) {
         LOGGER.debug("mark");
      }
   }

   /**
    * To reset the current read to the previous marked position.
    */
   public void reset() {
      this.parserFileReaderStack.peekFirst().reset();
      if (LOGGER.isDebugEnabled()) {
         LOGGER.debug("reset");
      }
   }

   /**
    * To add a new file reader to this input.
    * 
    * @param parserFileReader
    *           the new include file reader.
    */
   public void include(final ParserFileReader parserFileReader) {
      // The new file becomes current at once. The next read() returns its characters before the
      // rest of the including file.
      this.parserFileReaderStack.addFirst(parserFileReader);
   }

}
