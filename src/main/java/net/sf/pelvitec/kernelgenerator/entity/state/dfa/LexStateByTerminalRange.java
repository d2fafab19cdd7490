/*
 * Pairs a character range with the lex states it leads to. LexState stores one-element sets here,
 * while DfaState stores the merged sets it takes from a partition. The set is kept as passed, not
 * copied.
 */
package net.sf.pelvitec.kernelgenerator.entity.state.dfa;

import java.util.Set;

import net.sf.pelvitec.kernelgenerator.entity.state.lex.LexState;
import net.sf.pelvitec.parser.entity.data.TerminalCharRange;

/**
 * The lex states reached by the characters of a range.
 */
public class LexStateByTerminalRange {

    private final TerminalCharRange terminalCharRange;

    private final Set<LexState> setOfElement;

    public LexStateByTerminalRange(final TerminalCharRange terminalCharRange, final Set<LexState> setOfElement) {
        this.terminalCharRange = terminalCharRange;
        this.setOfElement = setOfElement;
    }

    public TerminalCharRange getTerminalCharRange() {
        return terminalCharRange;
    }

    public Set<LexState> getSetOfElement() {
        return setOfElement;
    }
}
