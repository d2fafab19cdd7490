/*
 * Holds one shared instance that forwards debug-level checks and debug messages to a single log4j
 * logger named after this class.
 */
package net.sf.pelvitec.parser.service;

import org.apache.log4j.Logger;

/**
 * The log of the parser actions, shared by the parser classes.
 */
public final class ParserLogger {

    private static final Logger LOGGER = Logger.getLogger(ParserLogger.class);

    private static final ParserLogger INSTANCE = new ParserLogger();

    public static ParserLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Private, so callers can only use the instance from getInstance.
     */
    private ParserLogger() {
    }

    public boolean isDebugEnabled() {
        return LOGGER.isDebugEnabled();
    }

    public void debug(final String message) {
        LOGGER.debug(message);
    }
}
