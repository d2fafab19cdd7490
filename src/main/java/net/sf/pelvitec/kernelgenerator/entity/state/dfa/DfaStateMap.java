package net.sf.pelvitec.kernelgenerator.entity.state.dfa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.pelvitec.kernelgenerator.entity.state.lex.LexState;

/**
 * The states of the deterministic lexer automaton, identified from 0 in order of creation. Two
 * states with the same lex states are one.
 */
public class DfaStateMap {

    private final List<DfaState> dfaStateList = new ArrayList<DfaState>();

    /**
     * Keyed by the lex state set itself, held by reference, so that set must not change once the
     * state is added.
     */
    private final Map<Set<LexState>, DfaState> dfaStateByLexStateSetMap = new HashMap<Set<LexState>, DfaState>();

    /**
     * Adds the state and gives it the next identifier, unless a state with the same lex states is
     * held.
     * 
     * @return null if the state was added, otherwise the state held.
     */
    public DfaState addState(final DfaState dfaState) {
        // Sameness is decided by the lex states alone, not the gotos.
        final DfaState existing = dfaStateByLexStateSetMap.get(dfaState.getLexStateSet());
        if (existing == null) {
            // The identifier is the list index, so stateByIdentifier is a direct lookup: the third
            // state added gets 2.
            dfaState.setStateIdentifier(dfaStateList.size());
            dfaStateList.add(dfaState);
            dfaStateByLexStateSetMap.put(dfaState.getLexStateSet(), dfaState);
        }
        return existing;
    }

    public int numberOfState() {
        return dfaStateList.size();
    }

    public DfaState stateByIdentifier(final int stateIdentifier) {
        // Throws IndexOutOfBoundsException for any identifier not handed out, including -1.
        return dfaStateList.get(stateIdentifier);
    }
}
