/*
 * Builds the lex state tree by breadth-first search. generate seeds state 0 with a starting point
 * for each root. addState closes a state under its expected operands, numbers it and queues it.
 * createGoto gives each dequeued state new child states: one per expected operand and one per
 * character range. Children are never shared, so every lex state has exactly one predecessor and
 * its depth counts the gotos from state 0. The lex state map and the queue are the only state the
 * methods share.
 */
package net.sf.pelvitec.kernelgenerator.service;

import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.sf.pelvitec.kernelgenerator.entity.grammarnode.IGrammarNode;
import net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl.OperandGrammarNode;
import net.sf.pelvitec.kernelgenerator.entity.state.RecognitionPoint;
import net.sf.pelvitec.kernelgenerator.entity.state.lex.LexState;
import net.sf.pelvitec.kernelgenerator.entity.state.lex.LexStateMap;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;
import net.sf.pelvitec.parser.entity.data.TerminalCharRange;
import net.sf.pelvitec.parser.entity.data.TerminalCharRangePartition;

/**
 * Generates the lex states recognizing the string tokens: a tree of sets of recognition points,
 * starting from state 0 where every root grammar node starts. A string token language must be
 * finite.
 */
public final class LexStateGenerator {

    private static final LexStateGenerator INSTANCE = new LexStateGenerator();

    /** deepest lex state: a longer path means a string token matching endless strings */
    private static final int MAXIMUM_DEPTH = 4096;

    public static LexStateGenerator getInstance() {
        return INSTANCE;
    }

    private LexStateGenerator() {
    }

    /**
     * Fills the empty lex state map, and the empty root set with the identifiers of the roots.
     */
    public void generate(final LexStateMap lexStateMap, final Set<Integer> rootNonTerminalSet,
            final Collection<IGrammarNode> rootGrammarNodeCollection, final NonTerminalMap nonTerminalMap) {
        // A null predecessor gives depth 0; being added first, this state gets identifier 0.
        final LexState startState = new LexState(null);
        for (final IGrammarNode rootGrammarNode : rootGrammarNodeCollection) {
            rootNonTerminalSet.add(rootGrammarNode.getNonTerminalIdentifier());
            // The cast throws ClassCastException for a root that is not an OperandGrammarNode; a
            // duplicate root adds no second point because the set already holds it.
            startState.addRecognitionPoint(new RecognitionPoint((OperandGrammarNode) rootGrammarNode, 0, true));
        }
        // A FIFO queue, so states are expanded in the order they were numbered.
        final Deque<LexState> stateQue = new LinkedList<LexState>();
        addState(lexStateMap, startState, stateQue);
        LexState lexState;
        while ((lexState = stateQue.pollFirst()) != null) {
            createGoto(lexStateMap, lexState, stateQue);
        }
    }

    private void addState(final LexStateMap lexStateMap, final LexState lexState, final Deque<LexState> stateQue) {
        // Checked before the closure, so a path that keeps growing, as a recursive string token
        // makes, fails when a state reaches depth 4097.
        if (lexState.getDepth() > MAXIMUM_DEPTH) {
            throw new IllegalStateException("a string token matches strings longer than " + MAXIMUM_DEPTH);
        }
        // A point that expects an operand adds that operand's start point. A false return from
        // addRecognitionPoint keeps points already present from being queued again, so recursive
        // operands end.
        final Deque<RecognitionPoint> deque = new LinkedList<RecognitionPoint>(lexState.getRecognitionPointSet());
        RecognitionPoint recognitionPoint;
        while ((recognitionPoint = deque.pollFirst()) != null) {
            for (final OperandGrammarNode operand : recognitionPoint.expectedOperandList()) {
                final RecognitionPoint start = new RecognitionPoint(operand, 0, true);
                if (lexState.addRecognitionPoint(start)) {
                    deque.addLast(start);
                }
            }
        }
        // Numbered and queued only after the closure, so createGoto later reads the complete point
        // set.
        lexStateMap.addState(lexState);
        stateQue.addLast(lexState);
    }

    private void createGoto(final LexStateMap lexStateMap, final LexState lexState, final Deque<LexState> stateQue) {
        // TreeMap, so the operand children are added, and numbered, in operand order and before
        // any range child.
        final Map<OperandGrammarNode, LexState> toStateByOperandMap = new TreeMap<OperandGrammarNode, LexState>();
        final TerminalCharRangePartition<RecognitionPoint> partition = new TerminalCharRangePartition<RecognitionPoint>();
        for (final RecognitionPoint recognitionPoint : lexState.getRecognitionPointSet()) {
            // A terminal point not yet read contributes its next point under each of its ranges.
            if (recognitionPoint.isTerminal() && !recognitionPoint.isComplete()) {
                for (final TerminalCharRange range : recognitionPoint.getGrammarNode().getTerminalCharRangeList()) {
                    partition.add(range, recognitionPoint.next());
                }
            }
            // Every point that expects the operand advances into the same single child of that
            // operand.
            for (final OperandGrammarNode operand : recognitionPoint.expectedOperandList()) {
                LexState toState = toStateByOperandMap.get(operand);
                if (toState == null) {
                    toState = new LexState(lexState);
                    toStateByOperandMap.put(operand, toState);
                }
                toState.addRecognitionPoint(recognitionPoint.next());
            }
        }
        for (final Map.Entry<OperandGrammarNode, LexState> entry : toStateByOperandMap.entrySet()) {
            addState(lexStateMap, entry.getValue(), stateQue);
            lexState.addGotoByNonTerminal(entry.getKey().getNonTerminalIdentifier(), entry.getValue());
        }
        for (final Map.Entry<TerminalCharRange, Set<RecognitionPoint>> entry : partition.partition().entrySet()) {
            // Each range gets its own new child even when two ranges lead to the same points,
            // which keeps the single-predecessor tree that LexState.getStartState walks back.
            final LexState toState = new LexState(lexState);
            for (final RecognitionPoint recognitionPoint : entry.getValue()) {
                toState.addRecognitionPoint(recognitionPoint);
            }
            addState(lexStateMap, toState, stateQue);
            lexState.addGotoByTerminal(entry.getKey(), toState);
        }
    }
}
