package net.sf.pelvitec.kernelgenerator.service;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.sf.pelvitec.kernelgenerator.entity.grammarnode.IGrammarNode;
import net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl.OperandGrammarNode;
import net.sf.pelvitec.kernelgenerator.entity.state.RecognitionPoint;
import net.sf.pelvitec.kernelgenerator.entity.state.StateAndWhiteSpaceFlag;
import net.sf.pelvitec.kernelgenerator.entity.state.StateByTerminalRange;
import net.sf.pelvitec.kernelgenerator.entity.state.syntax.State;
import net.sf.pelvitec.kernelgenerator.entity.state.syntax.StateMap;
import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;
import net.sf.pelvitec.parser.entity.data.TerminalCharRange;
import net.sf.pelvitec.parser.entity.data.TerminalCharRangePartition;

import org.apache.log4j.Logger;

/**
 * Generates the states of the parser automaton from the root grammar node: the sets of recognition
 * points reached from the start, with their gotos.
 * <ul>
 * <li>A point inside a token is a token point: its gotos and matches are those of the lex mode.</li>
 * <li>A string token expected by a plain point is not entered: the state expects it from the lexer,
 * and the plain points go on by a goto by the string token.</li>
 * <li>A goto by a node standing for white space (source WHITESPACE_INTERMEDIATE) has the white space
 * flag.</li>
 * </ul>
 */
public final class StateGenerator {

    private static final Logger LOGGER = Logger.getLogger(StateGenerator.class);

    private static final StateGenerator INSTANCE = new StateGenerator();

    public static StateGenerator getInstance() {
        return INSTANCE;
    }

    private StateGenerator() {
    }

    /**
     * Fills the empty state map; state 0 is the start state.
     * 
     * @throws IllegalStateException
     *             if a referenced non terminal is not defined.
     */
    public void generate(final StateMap stateMap, final IGrammarNode rootGrammarNode,
            final NonTerminalMap nonTerminalMap) {
        final OperandGrammarNode root = (OperandGrammarNode) rootGrammarNode;
        final Set<RecognitionPoint> kernelSet = new TreeSet<RecognitionPoint>();
        // The root point is a token point when the root itself is a token or a string token.
        kernelSet.add(new RecognitionPoint(root, 0, root.isToken() || root.isStringToken()));
        final Deque<State> stateQue = new LinkedList<State>();
        stateFor(stateMap, kernelSet, stateQue);
        State state;
        // Breadth first: states are shared by kernel, so the loop ends when no goto yields a new
        // kernel.
        while ((state = stateQue.pollFirst()) != null) {
            // Each state gets the gotos of its plain points first, then the gotos of its token
            // points.
            createGoto(stateMap, state, false, stateQue);
            createGoto(stateMap, state, true, stateQue);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuilder().append(stateMap.numberOfState()).append(" states for ")
                    .append(nonTerminalMap.numberOfNonterminal()).append(" non terminals").toString());
        }
    }

    /**
     * @return the state of the kernel, created and queued if new.
     */
    private State stateFor(final StateMap stateMap, final Set<RecognitionPoint> kernelSet,
            final Deque<State> stateQue) {
        // Equal kernels give one state, so the closure is computed once, for a new state only.
        State state = stateMap.stateByKernel(kernelSet);
        if (state == null) {
            state = new State(kernelSet);
            closure(state);
            stateMap.addState(state);
            stateQue.addLast(state);
        }
        return state;
    }

    /**
     * Adds the points of the kernel and, for each expected operand, its starting point.
     */
    private void closure(final State state) {
        final Deque<RecognitionPoint> deque = new LinkedList<RecognitionPoint>(state.getKernelSet());
        RecognitionPoint recognitionPoint;
        while ((recognitionPoint = deque.pollFirst()) != null) {
            // Only a newly added point is expanded, so recursive rules end.
            if (state.addRecognitionPoint(recognitionPoint)) {
                // The token flag passes down: everything started from a token point is a token
                // point.
                final boolean token = recognitionPoint.isTokenGrammarNode();
                for (final OperandGrammarNode operand : recognitionPoint.expectedOperandList()) {
                    // A plain point does not enter a string token. The state records the token as
                    // expected from the lexer instead.
                    if (!token && operand.isStringToken()) {
                        state.getExpectedStringTokenSet().add(operand);
                    } else {
                        // A plain point expecting a token marks the state as recognizing a token.
                        if (!token && operand.isToken()) {
                            state.setTokenRecognition();
                        }
                        // The started point is a token point if its parent is one or the operand
                        // is a token or a string token.
                        deque.addLast(new RecognitionPoint(operand, 0, token || operand.isToken()
                                || operand.isStringToken()));
                    }
                }
            }
        }
    }

    /**
     * Creates the gotos of the plain points, or of the token points.
     */
    private void createGoto(final StateMap stateMap, final State state, final boolean token,
            final Deque<State> stateQue) {
        // The flag selects which points are advanced, and addGotoBy... files the gotos under the
        // same flag.
        final Set<RecognitionPoint> set = token ? state.getTokenRecognitionPointSet() : state
                .getRecognitionPointSet();
        // The TreeMap iterates the operands in order, so new states are numbered in a fixed order.
        final Map<OperandGrammarNode, Set<RecognitionPoint>> kernelByOperandMap = new TreeMap<OperandGrammarNode, Set<RecognitionPoint>>();
        final TerminalCharRangePartition<RecognitionPoint> partition = new TerminalCharRangePartition<RecognitionPoint>();
        for (final RecognitionPoint recognitionPoint : set) {
            if (recognitionPoint.isTerminal() && !recognitionPoint.isComplete()) {
                for (final TerminalCharRange range : recognitionPoint.getGrammarNode().getTerminalCharRangeList()) {
                    partition.add(range, recognitionPoint.next());
                }
            }
            for (final OperandGrammarNode operand : recognitionPoint.expectedOperandList()) {
                Set<RecognitionPoint> kernelSet = kernelByOperandMap.get(operand);
                if (kernelSet == null) {
                    kernelSet = new TreeSet<RecognitionPoint>();
                    kernelByOperandMap.put(operand, kernelSet);
                }
                kernelSet.add(recognitionPoint.next());
            }
        }
        for (final Map.Entry<OperandGrammarNode, Set<RecognitionPoint>> entry : kernelByOperandMap.entrySet()) {
            final OperandGrammarNode operand = entry.getKey();
            // The flag is set only for an operand generated for white space.
            final boolean whiteSpace = EnumSource.WHITESPACE_INTERMEDIATE.equals(operand.getNodeSource());
            state.addGotoByNonTerminal(token, operand.getNonTerminalIdentifier(), new StateAndWhiteSpaceFlag(
                    stateFor(stateMap, entry.getValue(), stateQue), whiteSpace));
        }
        for (final Map.Entry<TerminalCharRange, Set<RecognitionPoint>> entry : partition.partition().entrySet()) {
            // The points are copied into a TreeSet, so this kernel is the same kind of set as the
            // kernels of the operand gotos.
            state.addGotoByTerminal(token, new StateByTerminalRange(entry.getKey(), stateFor(stateMap,
                    new TreeSet<RecognitionPoint>(entry.getValue()), stateQue)));
        }
    }
}
