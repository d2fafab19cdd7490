package net.sf.pelvitec.kernelgenerator.entity.state.lex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.sf.pelvitec.kernelgenerator.entity.state.IState;
import net.sf.pelvitec.kernelgenerator.entity.state.RecognitionPoint;
import net.sf.pelvitec.kernelgenerator.entity.state.dfa.LexStateByTerminalRange;
import net.sf.pelvitec.parser.entity.data.TerminalCharRange;

/**
 * A state of the lexer automaton of the string tokens, before it is made deterministic. Lex states
 * form a tree: each one but the start state has one predecessor, so the state where a match started
 * is found by going back its length.
 */
public class LexState implements IState, Comparable<LexState> {

    /**
     * Stays -1 until LexStateMap.addState assigns it. compareTo orders by this value, so states
     * that share a sorted set need distinct identifiers first.
     */
    private int stateIdentifier = -1;

    private final LexState predecessor;

    private final int depth;

    private final Set<RecognitionPoint> recognitionPointSet = new TreeSet<RecognitionPoint>();

    private final List<LexStateByTerminalRange> gotoByTerminalList = new ArrayList<LexStateByTerminalRange>();

    private final Map<Integer, LexState> gotoByNonTerminalMap = new TreeMap<Integer, LexState>();

    /**
     * @param predecessor
     *            the state this one is reached from, null for the start state.
     */
    public LexState(final LexState predecessor) {
        this.predecessor = predecessor;
        // The start state has depth 0 and each step adds one, so a state three gotos from the
        // start has depth 3.
        this.depth = predecessor == null ? 0 : predecessor.depth + 1;
    }

    @Override
    public int getStateIdentifier() {
        return stateIdentifier;
    }

    public void setStateIdentifier(final int stateIdentifier) {
        this.stateIdentifier = stateIdentifier;
    }

    /**
     * @return the number of steps from the start state.
     */
    public int getDepth() {
        return depth;
    }

    /**
     * @return false if the point was there.
     */
    public boolean addRecognitionPoint(final RecognitionPoint recognitionPoint) {
        return recognitionPointSet.add(recognitionPoint);
    }

    public Set<RecognitionPoint> getRecognitionPointSet() {
        return recognitionPointSet;
    }

    /**
     * @return the complete points.
     */
    public Iterator<RecognitionPoint> matchListIterator() {
        // A fresh list, so a caller iterating it cannot change the point set.
        final List<RecognitionPoint> list = new ArrayList<RecognitionPoint>();
        for (final RecognitionPoint recognitionPoint : recognitionPointSet) {
            if (recognitionPoint.isComplete()) {
                list.add(recognitionPoint);
            }
        }
        return list.iterator();
    }

    /**
     * @return the state where a match of this length ending here started.
     */
    public LexState getStartState(final int recognitionPointIndex) {
        LexState lexState = this;
        // Goes back one predecessor per step. The index must not exceed the depth, since the start
        // state's predecessor is null. Example: from depth 5 with index 3, the state at depth 2 is
        // returned.
        for (int index = 0; index < recognitionPointIndex; index++) {
            lexState = lexState.predecessor;
        }
        return lexState;
    }

    public void addGotoByNonTerminal(final int nonTerminalIdentifier, final LexState lexState) {
        // A second goto by the same non terminal replaces the first.
        gotoByNonTerminalMap.put(nonTerminalIdentifier, lexState);
    }

    /**
     * @return the state reached by the non terminal, null if none.
     */
    public LexState toStateByNonterminal(final int nonTerminalIdentifier) {
        return gotoByNonTerminalMap.get(nonTerminalIdentifier);
    }

    public void addGotoByTerminal(final TerminalCharRange terminalCharRange, final LexState lexState) {
        // Each goto added here holds a one-state set, so every range lists exactly one target.
        final Set<LexState> set = new TreeSet<LexState>(Collections.singleton(lexState));
        gotoByTerminalList.add(new LexStateByTerminalRange(terminalCharRange, set));
    }

    /**
     * @return the gotos by disjoint ranges of characters.
     */
    public Iterator<LexStateByTerminalRange> gotoByTerminalIterator() {
        return gotoByTerminalList.iterator();
    }

    @Override
    public int compareTo(final LexState lexState) {
        return Integer.compare(stateIdentifier, lexState.stateIdentifier);
    }
}
