package net.sf.pelvitec.parser.service;

/**
 * Failure while parsing: input error, syntax error or a match manager failure.
 */
public class ParserException extends Exception {

    private static final long serialVersionUID = -4181468379478398417L;

    public ParserException(final String message) {
        super(message);
    }

    /**
     * With no message of its own, getMessage falls back to the cause's toString.
     */
    public ParserException(final Throwable cause) {
        super(cause);
    }

    public ParserException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
