/*
 * Pairs a character range with the state reached on it; StateGenerator wraps each partition entry
 * in one, and State keeps it in its plain or token goto list.
 */
package net.sf.pelvitec.kernelgenerator.entity.state;

import net.sf.pelvitec.parser.entity.data.TerminalCharRange;

/**
 * Target of a goto by the characters of a range.
 */
public class StateByTerminalRange {

    private final TerminalCharRange terminalCharRange;

    private final IState state;

    public StateByTerminalRange(final TerminalCharRange terminalCharRange, final IState state) {
        this.terminalCharRange = terminalCharRange;
        this.state = state;
    }

    public TerminalCharRange getTerminalCharRange() {
        return terminalCharRange;
    }

    public IState getState() {
        return state;
    }
}
