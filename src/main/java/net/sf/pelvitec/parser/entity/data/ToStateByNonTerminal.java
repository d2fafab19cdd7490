package net.sf.pelvitec.parser.entity.data;

import java.io.Serializable;

/**
 * Target of a goto by a non terminal, in syntax mode and in lex mode; null means no goto.
 */
public class ToStateByNonTerminal implements Serializable {

    private static final long serialVersionUID = -2049637925917433311L;

    private final ToStateAndWhiteSpaceFlag toStateSyntaxMode;

    private final ToStateAndWhiteSpaceFlag toStateLexMode;

    /**
     * The two modes are independent. Either target may be null while the other is set.
     */
    public ToStateByNonTerminal(final ToStateAndWhiteSpaceFlag toStateSyntaxMode,
            final ToStateAndWhiteSpaceFlag toStateLexMode) {
        this.toStateSyntaxMode = toStateSyntaxMode;
        this.toStateLexMode = toStateLexMode;
    }

    public ToStateAndWhiteSpaceFlag getToStateSyntaxMode() {
        return toStateSyntaxMode;
    }

    public ToStateAndWhiteSpaceFlag getToStateLexMode() {
        return toStateLexMode;
    }
}
