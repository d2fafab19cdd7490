/*
 * Holds one state of the deterministic lexer: the lex states it stands for and its outgoing gotos
 * by character range. nfaGotoByTerminalIterator merges the terminal gotos of every held lex state
 * into one partition, from which a caller can build successor states and record them with
 * addGotoByTerminal. The lex state set is this state's key in DfaStateMap, which also assigns the
 * identifier.
 */
package net.sf.pelvitec.kernelgenerator.entity.state.dfa;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.sf.pelvitec.kernelgenerator.entity.state.IState;
import net.sf.pelvitec.kernelgenerator.entity.state.lex.LexState;
import net.sf.pelvitec.parser.entity.data.TerminalCharRange;
import net.sf.pelvitec.parser.entity.data.TerminalCharRangePartition;

/**
 * A state of the deterministic lexer automaton: a set of lex states, and one goto by disjoint range
 * of characters.
 */
public class DfaState implements IState {

    /**
     * -1 until DfaStateMap.addState gives it the next index; LexerDataGenerator reads it as the
     * goto target.
     */
    private int stateIdentifier = -1;

    /**
     * TreeSet ordered by LexState.compareTo, that is by lex state identifier, so lex states must
     * carry their identifiers before being added, and two with the same identifier count as one.
     */
    private final Set<LexState> lexStateSet = new TreeSet<LexState>();

    /**
     * TreeMap keyed by range, which gives the ascending order that LexerDataGenerator copies into
     * its LinkedHashMap.
     */
    private final Map<TerminalCharRange, DfaState> gotoByTerminalMap = new TreeMap<TerminalCharRange, DfaState>();

    @Override
    public int getStateIdentifier() {
        return stateIdentifier;
    }

    public void setStateIdentifier(final int stateIdentifier) {
        this.stateIdentifier = stateIdentifier;
    }

    /**
     * The set is the hash key of this state in DfaStateMap, so it must not change after the state
     * is added there.
     */
    public void addLexState(final Set<LexState> lexStateSet) {
        this.lexStateSet.addAll(lexStateSet);
    }

    public Set<LexState> getLexStateSet() {
        return lexStateSet;
    }

    /**
     * @return by disjoint range, the lex states reached from any lex state of this state.
     */
    public Iterator<LexStateByTerminalRange> nfaGotoByTerminalIterator() {
        // Each target lex state is added under the range that reaches it. A character reached from
        // several held lex states therefore ends up with all their targets in one entry.
        final TerminalCharRangePartition<LexState> partition = new TerminalCharRangePartition<LexState>();
        for (final LexState lexState : lexStateSet) {
            final Iterator<LexStateByTerminalRange> iterator = lexState.gotoByTerminalIterator();
            while (iterator.hasNext()) {
                final LexStateByTerminalRange lexStateByTerminalRange = iterator.next();
                for (final LexState toLexState : lexStateByTerminalRange.getSetOfElement()) {
                    partition.add(lexStateByTerminalRange.getTerminalCharRange(), toLexState);
                }
            }
        }
        final List<LexStateByTerminalRange> list = new ArrayList<LexStateByTerminalRange>();
        for (final Map.Entry<TerminalCharRange, Set<LexState>> entry : partition.partition().entrySet()) {
            // Each entry's set is copied into a fresh TreeSet, so the caller gets a set that is
            // not shared with the partition.
            list.add(new LexStateByTerminalRange(entry.getKey(), new TreeSet<LexState>(entry.getValue())));
        }
        return list.iterator();
    }

    public void addGotoByTerminal(final TerminalCharRange terminalCharRange, final DfaState dfaState) {
        gotoByTerminalMap.put(terminalCharRange, dfaState);
    }

    /**
     * @return the gotos by disjoint range, in ascending order.
     */
    public Map<TerminalCharRange, DfaState> getGotoByTerminalMap() {
        return gotoByTerminalMap;
    }
}
