/*
 * Turns the deterministic automaton into LexerData. generate fills a fresh DfaStateMap through
 * DfaStateGenerator, then, for each state in identifier order, records its gotos as target
 * identifiers and the sorted identifiers of the string tokens it accepts. A token is accepted only
 * when a complete point of an expected token traces back, by its index, to lex state 0, so matches
 * that started later are left out. The map stays in a field, so the shared instance holds the last
 * run's result.
 */
package net.sf.pelvitec.kernelgenerator.service;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.sf.pelvitec.kernelgenerator.entity.grammarnode.IGrammarNode;
import net.sf.pelvitec.kernelgenerator.entity.state.RecognitionPoint;
import net.sf.pelvitec.kernelgenerator.entity.state.dfa.DfaState;
import net.sf.pelvitec.kernelgenerator.entity.state.dfa.DfaStateMap;
import net.sf.pelvitec.kernelgenerator.entity.state.lex.LexState;
import net.sf.pelvitec.kernelgenerator.entity.state.lex.LexStateMap;
import net.sf.pelvitec.parser.entity.data.LexerData;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;
import net.sf.pelvitec.parser.entity.data.TerminalCharRange;

/**
 * Generates the lexer data of the string tokens: the deterministic automaton made by the dfa state
 * generator, with, in each state, the string tokens whose match from the start ends there.
 */
public final class LexerDataGenerator {

    private static final LexerDataGenerator INSTANCE = new LexerDataGenerator();

    private static final DfaStateGenerator DFA_STATE_GENERATOR = DfaStateGenerator.getInstance();

    /** the dfa states of the last generation */
    private transient DfaStateMap dfaStateMap;

    public static LexerDataGenerator getInstance() {
        return INSTANCE;
    }

    private LexerDataGenerator() {
    }

    public LexerData generate(final Set<IGrammarNode> allExpectedStringTokenSet, final NonTerminalMap nonTerminalMap) {
        // A new map on each call; the result of an earlier call, as returned by getDfaStateMap, is
        // replaced.
        dfaStateMap = new DfaStateMap();
        DFA_STATE_GENERATOR.generate(dfaStateMap, allExpectedStringTokenSet, nonTerminalMap);
        // Read after DFA_STATE_GENERATOR.generate, whose lex state map this returns; as
        // LexStateMap numbers states, identifier 0 is the start state.
        final LexState startState = getLexStateMap().stateByIdentifier(0);
        // Only complete points whose non terminal is one of the expected tokens may be recorded;
        // points of nested operands that complete in the same state are left out.
        final Set<Integer> rootNonTerminalSet = new TreeSet<Integer>();
        for (final IGrammarNode grammarNode : allExpectedStringTokenSet) {
            rootNonTerminalSet.add(grammarNode.getNonTerminalIdentifier());
        }
        final int numberOfState = dfaStateMap.numberOfState();
        final LexerData lexerData = new LexerData(numberOfState);
        for (int stateIdentifier = 0; stateIdentifier < numberOfState; stateIdentifier++) {
            final DfaState dfaState = dfaStateMap.stateByIdentifier(stateIdentifier);
            // A LinkedHashMap keeps the ascending range order of the DFA goto map.
            final Map<TerminalCharRange, Integer> gotoMap = new LinkedHashMap<TerminalCharRange, Integer>();
            for (final Map.Entry<TerminalCharRange, DfaState> entry : dfaState.getGotoByTerminalMap().entrySet()) {
                gotoMap.put(entry.getKey(), entry.getValue().getStateIdentifier());
            }
            final Set<Integer> recognizedSet = new TreeSet<Integer>();
            for (final LexState lexState : dfaState.getLexStateSet()) {
                final Iterator<RecognitionPoint> iterator = lexState.matchListIterator();
                while (iterator.hasNext()) {
                    final RecognitionPoint recognitionPoint = iterator.next();
                    // Example: a complete point with index 3 in a lex state at depth 3 walks back
                    // three predecessors to state 0 and is accepted. At depth 5 it walks back only
                    // to a depth 2 state and is rejected.
                    if (rootNonTerminalSet.contains(recognitionPoint.getNonTerminalIdentifier())
                            && lexState.getStartState(recognitionPoint.getRecognitionPointIndex()) == startState) {
                        recognizedSet.add(recognitionPoint.getNonTerminalIdentifier());
                    }
                }
            }
            // Copied in ascending order because the TreeSet iterates sorted; the array is empty
            // for a state that accepts nothing.
            final int[] recognized = new int[recognizedSet.size()];
            int index = 0;
            for (final int nonTerminalIdentifier : recognizedSet) {
                recognized[index++] = nonTerminalIdentifier;
            }
            lexerData.setState(stateIdentifier, gotoMap, recognized);
        }
        return lexerData;
    }

    /**
     * Null before the first call of generate.
     */
    public DfaStateMap getDfaStateMap() {
        return dfaStateMap;
    }

    public LexStateMap getLexStateMap() {
        return DFA_STATE_GENERATOR.getLexStateMap();
    }
}
