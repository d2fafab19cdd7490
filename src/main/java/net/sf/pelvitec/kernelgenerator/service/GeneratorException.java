/*
 * Checked exception for generation failures, with constructors taking a message, a cause, or both;
 * GeneratorRuntimeException wraps it where it cannot be declared.
 */
package net.sf.pelvitec.kernelgenerator.service;

/**
 * Failure while generating parser data from a grammar.
 */
public class GeneratorException extends Exception {

    private static final long serialVersionUID = -7733407296102598283L;

    public GeneratorException(final String message) {
        super(message);
    }

    public GeneratorException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public GeneratorException(final Throwable cause) {
        super(cause);
    }
}
