package net.sf.pelvitec.parser.entity.data;

import java.io.Serializable;

/**
 * Target state of a shift by a terminal, in syntax mode and in lex mode; -1 means no shift.
 */
public class ToStateByTerminal implements Serializable {

    private static final long serialVersionUID = 6622380880395542040L;

    private final int toStateSyntaxMode;

    private final int toStateLexMode;

    /**
     * Pass -1 for a mode without a shift. The two modes need not agree.
     */
    public ToStateByTerminal(final int toStateSyntaxMode, final int toStateLexMode) {
        this.toStateSyntaxMode = toStateSyntaxMode;
        this.toStateLexMode = toStateLexMode;
    }

    public int getToStateSyntaxMode() {
        return toStateSyntaxMode;
    }

    public int getToStateLexMode() {
        return toStateLexMode;
    }
}
