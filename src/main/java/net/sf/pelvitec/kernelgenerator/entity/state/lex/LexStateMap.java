package net.sf.pelvitec.kernelgenerator.entity.state.lex;

import java.util.ArrayList;
import java.util.List;

/**
 * The lex states, identified from 0 in order of creation; state 0 is the start state.
 */
public class LexStateMap {

    private final List<LexState> lexStateList = new ArrayList<LexState>();

    /**
     * Adds the state and gives it the next identifier.
     */
    public void addState(final LexState lexState) {
        // The identifier equals the list index, which stateByIdentifier relies on.
        lexState.setStateIdentifier(lexStateList.size());
        lexStateList.add(lexState);
    }

    public LexState stateByIdentifier(final int stateIdentifier) {
        // An identifier outside the list throws IndexOutOfBoundsException.
        return lexStateList.get(stateIdentifier);
    }
}
