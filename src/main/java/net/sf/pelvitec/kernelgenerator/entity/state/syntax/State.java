package net.sf.pelvitec.kernelgenerator.entity.state.syntax;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.sf.pelvitec.kernelgenerator.entity.grammarnode.IGrammarNode;
import net.sf.pelvitec.kernelgenerator.entity.state.IState;
import net.sf.pelvitec.kernelgenerator.entity.state.RecognitionPoint;
import net.sf.pelvitec.kernelgenerator.entity.state.StateAndWhiteSpaceFlag;
import net.sf.pelvitec.kernelgenerator.entity.state.StateByTerminalRange;

/**
 * A state of the parser automaton: the recognition points reached, the plain ones for the syntax
 * mode and the token ones for the lex mode, and the gotos of both modes. A state is identified by
 * its kernel, the points its predecessors lead to.
 */
public class State implements IState {

    private int stateIdentifier = -1;

    /**
     * Stored as given and used by StateMap as a hash key, so it must not change after the state is
     * added.
     */
    private final Set<RecognitionPoint> kernelSet;

    private final Set<RecognitionPoint> recognitionPointSet = new TreeSet<RecognitionPoint>();

    private final Set<RecognitionPoint> tokenRecognitionPointSet = new TreeSet<RecognitionPoint>();

    private final Map<Integer, StateAndWhiteSpaceFlag> gotoByNonTerminalMap = new TreeMap<Integer, StateAndWhiteSpaceFlag>();

    private final Map<Integer, StateAndWhiteSpaceFlag> tokenGotoByNonTerminalMap = new TreeMap<Integer, StateAndWhiteSpaceFlag>();

    private final List<StateByTerminalRange> gotoByTerminalList = new ArrayList<StateByTerminalRange>();

    private final List<StateByTerminalRange> tokenGotoByTerminalList = new ArrayList<StateByTerminalRange>();

    /**
     * A sorted set, so a token added twice keeps one entry.
     */
    private final Set<IGrammarNode> expectedStringTokenSet = new TreeSet<IGrammarNode>();

    private boolean tokenRecognition;

    public State(final Set<RecognitionPoint> kernelSet) {
        this.kernelSet = kernelSet;
    }

    @Override
    public int getStateIdentifier() {
        return stateIdentifier;
    }

    public void setStateIdentifier(final int stateIdentifier) {
        this.stateIdentifier = stateIdentifier;
    }

    public Set<RecognitionPoint> getKernelSet() {
        return kernelSet;
    }

    /**
     * Adds a point to the plain or token points.
     * 
     * @return false if the point was there.
     */
    public boolean addRecognitionPoint(final RecognitionPoint recognitionPoint) {
        // Token grammar node points go to the token set and all others to the plain set, so this
        // method never puts a point in both.
        return recognitionPoint.isTokenGrammarNode() ? tokenRecognitionPointSet.add(recognitionPoint)
                : recognitionPointSet.add(recognitionPoint);
    }

    public Set<RecognitionPoint> getRecognitionPointSet() {
        return recognitionPointSet;
    }

    public Set<RecognitionPoint> getTokenRecognitionPointSet() {
        return tokenRecognitionPointSet;
    }

    /**
     * A second goto by the same non terminal in the same mode replaces the first; the two modes
     * keep separate maps.
     */
    public void addGotoByNonTerminal(final boolean token, final int nonTerminalIdentifier,
            final StateAndWhiteSpaceFlag stateAndWhiteSpaceFlag) {
        (token ? tokenGotoByNonTerminalMap : gotoByNonTerminalMap).put(nonTerminalIdentifier, stateAndWhiteSpaceFlag);
    }

    /**
     * Gotos by terminal are appended in call order and are not merged or checked for overlap here.
     */
    public void addGotoByTerminal(final boolean token, final StateByTerminalRange stateByTerminalRange) {
        (token ? tokenGotoByTerminalList : gotoByTerminalList).add(stateByTerminalRange);
    }

    public Iterator<Map.Entry<Integer, StateAndWhiteSpaceFlag>> gotoByNonTerminalIterator() {
        return gotoByNonTerminalMap.entrySet().iterator();
    }

    public Iterator<Map.Entry<Integer, StateAndWhiteSpaceFlag>> tokenGotoByNonTerminalIterator() {
        return tokenGotoByNonTerminalMap.entrySet().iterator();
    }

    public Iterator<StateByTerminalRange> gotoByTerminalIterator() {
        return gotoByTerminalList.iterator();
    }

    public Iterator<StateByTerminalRange> tokenGotoByTerminalIterator() {
        return tokenGotoByTerminalList.iterator();
    }

    /**
     * @return the complete plain points, the reductions of the syntax mode.
     */
    public Iterator<RecognitionPoint> matchListIterator() {
        return completeList(recognitionPointSet).iterator();
    }

    /**
     * @return the complete token points, the reductions of the lex mode.
     */
    public Iterator<RecognitionPoint> tokenMatchListIterator() {
        return completeList(tokenRecognitionPointSet).iterator();
    }

    /**
     * Shared by both match iterators. The returned list is fresh, so the sets stay unchanged.
     */
    private List<RecognitionPoint> completeList(final Set<RecognitionPoint> set) {
        final List<RecognitionPoint> list = new ArrayList<RecognitionPoint>();
        for (final RecognitionPoint recognitionPoint : set) {
            if (recognitionPoint.isComplete()) {
                list.add(recognitionPoint);
            }
        }
        return list;
    }

    /**
     * @return the string tokens a plain point expects, read by the lexer.
     */
    public Set<IGrammarNode> getExpectedStringTokenSet() {
        return expectedStringTokenSet;
    }

    public boolean isStringTokenRecognition() {
        // Derived from the expected token set, so it becomes true as soon as one token is added
        // through getExpectedStringTokenSet.
        return !expectedStringTokenSet.isEmpty();
    }

    /**
     * @return true if a token can start in this state.
     */
    public boolean isTokenRecognition() {
        return tokenRecognition;
    }

    public void setTokenRecognition() {
        // A one-way flag: nothing here clears it once it is set.
        this.tokenRecognition = true;
    }
}
