package net.sf.pelvitec.kernelgenerator.service;

/**
 * Carries a GeneratorException through methods that can not declare it.
 */
public class GeneratorRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 4385409446262719185L;

    /**
     * Only a cause is taken; RuntimeException derives the message from it.
     */
    public GeneratorRuntimeException(final Throwable cause) {
        super(cause);
    }
}
