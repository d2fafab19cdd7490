package net.sf.pelvitec.parser.service;

import java.io.IOException;
import java.util.Deque;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * Stack of file readers; the first is the current one. Included files are pushed on top, and the
 * original reader stays at the bottom.
 */
public class ParserInput {
	private static final Logger LOGGER = Logger.getLogger(ParserInput.class);

	private final transient Deque<ParserFileReader> parserFileReaderStack;

	private transient boolean openned;

	public ParserInput(final ParserFileReader parserFileReader) throws ParserException {
		this.parserFileReaderStack = new LinkedList<ParserFileReader>();
		parserFileReaderStack.addFirst(parserFileReader);
		openned = true;
	}

	public int read() throws IOException {
		if (!openned)
			throw new IOException("closed");
		int read;
		try {
			read = parserFileReaderStack.peekFirst().read();
			// At the end of an included file, its reader is popped and reading continues in the
			// including one. Only the bottom reader's -1 is returned as end of input.
			while ((read == -1) && (parserFileReaderStack.size() > 1)) {
				parserFileReaderStack.pollFirst();
				read = parserFileReaderStack.peekFirst().read();
			}
		} catch (final IOException exception) {
			// After a read failure every reader is closed and later reads throw "closed".
			close();
			openned = false;
			throw exception;
		}
		if (LOGGER.isDebugEnabled()) {
			if (read == -1) {
				LOGGER.debug("read: EOF");
			} else if ((read >= 32) && (read < 127)) {
				LOGGER.debug(new StringBuilder("read: ").append((char) read).toString());
			} else {
				LOGGER.debug(new StringBuilder("read: 0X").append(Integer.toString(read, 16)).toString());
			}
		}
		return (read);
	}

	public void close() {
		// Calling close again does nothing.
		if (openned) {
			for (final ParserFileReader parserFileReader : parserFileReaderStack) {
				try {
					parserFileReader.close();
				} catch (final IOException exception) {
					LOGGER.error(new StringBuilder("closing reader of ").append(parserFileReader.getFileName())
							.toString(), exception);
				}
			}
			openned = false;
		}
	}

	/**
	 * Positions, file name, mark and reset all refer to the current (top) reader only.
	 */
	public String getFileName() {
		return (parserFileReaderStack.peekFirst().getFileName());
	}

	public int getColumnNumber() {
		return (parserFileReaderStack.peekFirst().getColumnNumber());
	}

	public int getLineNumber() {
		return parserFileReaderStack.peekFirst().getLineNumber();
	}

	public int getLastReadColumnNumber() {
		return (parserFileReaderStack.peekFirst().getLastReadColumnNumber());
	}

	public int getLastReadLineNumber() {
		return (parserFileReaderStack.peekFirst().getLastReadLineNumber());
	}

	public void mark() {
		parserFileReaderStack.peekFirst().mark();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("mark");
		}
	}

	public void reset() {
		parserFileReaderStack.peekFirst().reset();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("reset");
		}
	}

	/**
	 * Following reads come from this reader until it reaches its end.
	 */
	public void include(final ParserFileReader parserFileReader) {
		parserFileReaderStack.addFirst(parserFileReader);
	}

}
