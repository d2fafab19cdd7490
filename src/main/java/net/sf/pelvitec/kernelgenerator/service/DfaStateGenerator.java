package net.sf.pelvitec.kernelgenerator.service;

import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import net.sf.pelvitec.kernelgenerator.entity.grammarnode.IGrammarNode;
import net.sf.pelvitec.kernelgenerator.entity.state.RecognitionPoint;
import net.sf.pelvitec.kernelgenerator.entity.state.dfa.DfaState;
import net.sf.pelvitec.kernelgenerator.entity.state.dfa.DfaStateMap;
import net.sf.pelvitec.kernelgenerator.entity.state.dfa.LexStateByTerminalRange;
import net.sf.pelvitec.kernelgenerator.entity.state.lex.LexState;
import net.sf.pelvitec.kernelgenerator.entity.state.lex.LexStateMap;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;
import net.sf.pelvitec.parser.entity.data.TerminalCharRange;

import org.apache.log4j.Logger;

/**
 * The dfa state generator generates the lexer state containing dfa states.
 * 
 */
public final class DfaStateGenerator {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = Logger.getLogger(DfaStateGenerator.class);

	/** The Constant INSTANCE. */
	private static final DfaStateGenerator INSTANCE = new DfaStateGenerator();

	/** The Constant LEX_STATE_GENERATOR. */
	private static final LexStateGenerator LEX_STATE_GENERATOR = LexStateGenerator.getInstance();

	/** The lex state map. */
	private transient LexStateMap lexStateMap;

	/** The dfa state map. */
	private transient DfaStateMap dfaStateMap;

	/**
	 * Gets the instance.
	 * 
	 * @return the instance
	 */
	public static DfaStateGenerator getInstance() {
		return INSTANCE;
	}

	/**
	 * Instantiates a new dfa state generator.
	 */
	private DfaStateGenerator() {
	}

	/**
	 * Generate.
	 * 
	 * @param dfaStateMap the dfa state map
	 * @param rootGrammarNodeCollection the root grammar node collection
	 * @param nonTerminalMap the non terminal map
	 */
	public void generate(final DfaStateMap dfaStateMap, final Collection<IGrammarNode> rootGrammarNodeCollection, final NonTerminalMap nonTerminalMap) {
		// Each call replaces the lex state map held by this shared instance, and getLexStateMap
		// returns the one built by the last call. The root non terminal set starts empty and is
		// filled by the lex state generator. The closure then uses it to accept missing gotos.
		lexStateMap = new LexStateMap();
		final Set<Integer> rootNonTerminalSet = new TreeSet<Integer>();
		// fill the new lex state map with the nfa states
		LEX_STATE_GENERATOR.generate(lexStateMap, rootNonTerminalSet, rootGrammarNodeCollection, nonTerminalMap);

		// generate dfa states from nfa ones
		generate(dfaStateMap, rootNonTerminalSet);
	}

	/**
	 * Gets the lex state map.
	 * 
	 * @return the lex state map
	 */
	public LexStateMap getLexStateMap() {
		return lexStateMap;
	}

	/**
	 * Generate dfa states from existing nfa states.
	 * 
	 * @param dfaStateMap the dfa state map
	 * @param lexStateMap the lex state map
	 * @param rootNonTerminalSet the root non terminal set
	 */
	public void generate(final DfaStateMap dfaStateMap, final LexStateMap lexStateMap, final Set<Integer> rootNonTerminalSet) {
		// Keeps the caller's map so the closure and getLexStateMap work on it instead of a freshly
		// generated one.
		this.lexStateMap = lexStateMap;
		generate(dfaStateMap, rootNonTerminalSet);
	}

	/**
	 * Generate dfa states from existing nfa states.
	 * 
	 * @param dfaStateMap the dfa state map
	 * @param rootNonTerminalSet the root non terminal set
	 */
	private void generate(final DfaStateMap dfaStateMap, final Set<Integer> rootNonTerminalSet) {
		// Stored in a field so the helpers can add states without passing the map along; every DFA
		// state created here ends up in the caller's map.
		this.dfaStateMap = dfaStateMap;

		final DfaState initialDfaState = createInitialDfaState(rootNonTerminalSet);

		// generate the other dfa states
		createOtherDfaState(initialDfaState, rootNonTerminalSet);
	}

	/**
	 * Creates the initial dfa state.
	 * 
	 * @param rootNonTerminalSet the root non terminal set
	 * @return the state
	 */
	private DfaState createInitialDfaState(final Set<Integer> rootNonTerminalSet) {
		// add initial state and save it
		final DfaState dfaState = new DfaState();
		// The initial DFA state is the closure of lex state 0, so lex state 0 must be the start
		// state of the lex state map.
		final Set<LexState> lexStateSet = new TreeSet<LexState>();
		lexStateSet.add(lexStateMap.stateByIdentifier(0));
		final Set<LexState> allStateSet = transitiveClosure(lexStateSet, rootNonTerminalSet);
		dfaState.addLexState(allStateSet);
		dfaStateMap.addState(dfaState);
		return dfaState;
	}

	/**
	 * Creates the other dfa state.
	 * 
	 * @param initialDfaState the initial dfa state
	 * @param rootNonTerminalSet the root non terminal set
	 */
	private void createOtherDfaState(final DfaState initialDfaState, final Set<Integer> rootNonTerminalSet) {
		// Breadth-first worklist: only newly stored DFA states are queued, so each distinct state
		// is expanded once. The loop ends when no transition produces a new lex state set.
		final Deque<DfaState> stateQue = new LinkedList<DfaState>();
		stateQue.addLast(initialDfaState);
		DfaState currentState;
		while ((currentState = stateQue.pollFirst()) != null) {
			createToState(currentState, stateQue, rootNonTerminalSet);
		}
	}

	/**
	 * Creates the to state.
	 * 
	 * @param fromState the from state
	 * @param stateQue the state que
	 * @param rootNonTerminalSet the root non terminal set
	 */
	private void createToState(final DfaState fromState, final Deque<DfaState> stateQue, final Set<Integer> rootNonTerminalSet) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("from state " + fromState.getStateIdentifier());
		}
		// Each entry pairs a terminal range with the lex states reached from this DFA state by it;
		// one DFA transition is made per entry.
		final Iterator<LexStateByTerminalRange> iterator = fromState.nfaGotoByTerminalIterator();
		while (iterator.hasNext()) {
			final LexStateByTerminalRange lexStateByTerminalRange = iterator.next();
			final TerminalCharRange terminalCharRange = lexStateByTerminalRange.getTerminalCharRange();
			final Set<LexState> lexStateSet = lexStateByTerminalRange.getSetOfElement();
			createToStateByTerminalRange(fromState, terminalCharRange, lexStateSet, stateQue, rootNonTerminalSet);
		}
	}

	/**
	 * Creates the to state by terminal range.
	 * 
	 * @param fromState the from state
	 * @param terminalCharRange the terminal char range
	 * @param lexStateSet the lex state set
	 * @param stateQue the state que
	 * @param rootNonTerminalSet the root non terminal set
	 */
	private void createToStateByTerminalRange(final DfaState fromState, final TerminalCharRange terminalCharRange, final Set<LexState> lexStateSet, final Deque<DfaState> stateQue, final Set<Integer> rootNonTerminalSet) {
		if (LOGGER.isDebugEnabled()) {
			final StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("from dfa state ");
			stringBuilder.append(fromState.getStateIdentifier());
			stringBuilder.append(" (");
			stateSetToString(fromState.getLexStateSet(), stringBuilder);
			stringBuilder.append(")");
			stringBuilder.append(" by ");
			stringBuilder.append(terminalCharRange);
			stringBuilder.append(" goto lex state ");
			stateSetToString(lexStateSet, stringBuilder);
			LOGGER.debug(stringBuilder.toString());
		}
		// The target is the closure of the reached lex states, so two ranges whose sets have the
		// same closure share one DFA state.
		final Set<LexState> allStateSet = transitiveClosure(lexStateSet, rootNonTerminalSet);
		final DfaState gotoState = new DfaState();
		gotoState.addLexState(allStateSet);
		// A null result means gotoState was newly stored; otherwise the equal stored state is used
		// and the one just built is dropped.
		final DfaState existing = dfaStateMap.addState(gotoState);
		if (existing == null) {
			fromState.addGotoByTerminal(terminalCharRange, gotoState);
			// add new state to the states to be processed
			stateQue.add(gotoState);
			if (LOGGER.isDebugEnabled()) {
				final StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("from dfa state ");
				stringBuilder.append(fromState.getStateIdentifier());
				stringBuilder.append(" by ");
				stringBuilder.append(terminalCharRange.toString());
				stringBuilder.append(" to new dfa state ");
				stringBuilder.append(gotoState.getStateIdentifier());
				stringBuilder.append("(");
				stateSetToString(allStateSet, stringBuilder);
				stringBuilder.append(")");
				LOGGER.debug(stringBuilder.toString());
			}
		} else {
			fromState.addGotoByTerminal(terminalCharRange, existing);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("from dfa state " + fromState.getStateIdentifier() + " by " + terminalCharRange.toString() + " to existing dfa state " + existing.getStateIdentifier());
			}
		}
	}

	/**
	 * Compute transitive closure.
	 * 
	 * @param lexStateSet the lex state set
	 * @param rootNonTerminalSet the root non terminal set
	 * @return the closure
	 */
	private Set<LexState> transitiveClosure(final Set<LexState> lexStateSet, final Set<Integer> rootNonTerminalSet) {
		// Closure over recognition points: when a lex state completes a non terminal, the state
		// reached from that recognition point's start state by the non terminal joins the set, and
		// is examined in turn. Example: state 5 matches non terminal N started in state 2; if
		// state 2 goes to 7 by N, then 7 is added and its own matches are followed.
		final Set<LexState> allStateSet = new TreeSet<LexState>();
		final Deque<LexState> deque = new LinkedList<LexState>();
		deque.addAll(lexStateSet);
		LexState lexState;
		while ((lexState = deque.pollFirst()) != null) {
			// A state is marked when polled, not when queued, so the check below may queue the
			// same state twice; the set still holds it once.
			allStateSet.add(lexState);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("lex state " + lexState.getStateIdentifier());
			}
			final Iterator<RecognitionPoint> iterator = lexState.matchListIterator();
			while (iterator.hasNext()) {
				final RecognitionPoint recognitionPoint = iterator.next();
				final int nonTerminalIdentifier = recognitionPoint.getNonTerminalIdentifier();
				final int recognitionPointIndex = recognitionPoint.getRecognitionPointIndex();
				final LexState startState = lexState.getStartState(recognitionPointIndex);
				final LexState gotoState = startState.toStateByNonterminal(nonTerminalIdentifier);
				if (gotoState == null) {
					// only a root non terminal may have no goto
					if (!rootNonTerminalSet.contains(nonTerminalIdentifier)) {
						// non terminal identifiers start at 65536
						throw new IllegalStateException("no goto from lex state " + startState.getStateIdentifier() + " by non terminal " + (nonTerminalIdentifier - NonTerminalMap.FIRST_IDENTIFIER));
					}
				} else {
					if (!allStateSet.contains(gotoState)) {
						deque.addLast(gotoState);
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("add lex state " + gotoState.getStateIdentifier());
						}
					}
				}
			}
		}
		return allStateSet;
	}

	/**
	 * State set to string.
	 * 
	 * @param stateSet the state set
	 * @param stringBuilder the string builder
	 */
	private void stateSetToString(final Set<LexState> stateSet, final StringBuilder stringBuilder) {
		// Identifiers are separated by a trailing space, used only in debug messages.
		for (LexState lexState : stateSet) {
			stringBuilder.append(lexState.getStateIdentifier());
			stringBuilder.append(" ");
		}
	}
}
