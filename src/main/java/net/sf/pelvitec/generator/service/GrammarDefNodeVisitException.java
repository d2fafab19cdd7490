/*
 * Checked exception raised by grammar definition visitors; it carries either its own message or
 * the throwable that caused the failure.
 */
package net.sf.pelvitec.generator.service;

/**
 * Failure while visiting a grammar definition.
 */
public class GrammarDefNodeVisitException extends Exception {

    private static final long serialVersionUID = 2318016539405374093L;

    public GrammarDefNodeVisitException(final String message) {
        super(message);
    }

    public GrammarDefNodeVisitException(final Throwable cause) {
        super(cause);
    }
}
