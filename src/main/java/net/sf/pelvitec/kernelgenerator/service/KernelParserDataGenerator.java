package net.sf.pelvitec.kernelgenerator.service;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.sf.pelvitec.kernelgenerator.entity.grammarnode.IGrammarNode;
import net.sf.pelvitec.kernelgenerator.entity.state.IState;
import net.sf.pelvitec.kernelgenerator.entity.state.RecognitionPoint;
import net.sf.pelvitec.kernelgenerator.entity.state.StateAndWhiteSpaceFlag;
import net.sf.pelvitec.kernelgenerator.entity.state.StateByTerminalRange;
import net.sf.pelvitec.kernelgenerator.entity.state.dfa.DfaStateMap;
import net.sf.pelvitec.kernelgenerator.entity.state.lex.LexStateMap;
import net.sf.pelvitec.kernelgenerator.entity.state.syntax.State;
import net.sf.pelvitec.kernelgenerator.entity.state.syntax.StateMap;
import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.LexerData;
import net.sf.pelvitec.parser.entity.data.NonTerminal;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;
import net.sf.pelvitec.parser.entity.data.ParserData;
import net.sf.pelvitec.parser.entity.data.ParserDataRecognitionPoint;
import net.sf.pelvitec.parser.entity.data.TerminalCharRange;
import net.sf.pelvitec.parser.entity.data.ToStateAndWhiteSpaceFlag;

import org.apache.log4j.Logger;

/**
 * Generates the parser data corresponding to a grammar file: the goto tables by terminal and by non terminal, the
 * match lists, the recognition points, the lexer data and the match class names of the non terminals.
 * 
 */
public final class KernelParserDataGenerator {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = Logger.getLogger(KernelParserDataGenerator.class);

	/** The Constant INSTANCE. */
	private static final KernelParserDataGenerator INSTANCE = new KernelParserDataGenerator();

	/** The Constant STATE_GENERATOR. */
	private static final StateGenerator STATE_GENERATOR = StateGenerator.getInstance();

	/** The Constant LEXER_DATA_GENERATOR. */
	private static final LexerDataGenerator LEXER_DATA_GENERATOR = LexerDataGenerator.getInstance();

	/**
	 * Set by each generate call and read by generateLexerData and createGotoTableByNonTerminal, so
	 * both must run after it is assigned.
	 */
	private transient NonTerminalMap nonTerminalMap;

	/**
	 * Gets the single instance of KernelParserDataGenerator.
	 * 
	 * @return single instance of KernelParserDataGenerator
	 */
	public static KernelParserDataGenerator getInstance() {
		return INSTANCE;
	}

	/**
	 * Instantiates a new parser data generator.
	 */
	private KernelParserDataGenerator() {
	}

	/**
	 * Generate the parser state data from the grammar tree.
	 * 
	 * @param grammarFileUrl
	 *            the grammar file url
	 * @param rootGrammarNode
	 *            the root grammar node
	 * @param nonTerminalMap
	 *            the non terminal map
	 * @param matchMgrPackageName
	 *            the name of the package to which the Java match manager classes belong, null if no match classes
	 *            are used
	 * @return the parser data
	 */
	public ParserData generate(final String grammarFileUrl, final IGrammarNode rootGrammarNode, final NonTerminalMap nonTerminalMap, final String matchMgrPackageName) {
		this.nonTerminalMap = nonTerminalMap;

		final StateMap stateMap = new StateMap();
		// compute state map
		STATE_GENERATOR.generate(stateMap, rootGrammarNode, nonTerminalMap);

		// generate lexer data for the expected string tokens of all states with active string recognition
		final LexerData lexerData = generateLexerData(stateMap);

		// create a parser data instance and add the data present in the state map
		return createParserData(grammarFileUrl, stateMap, rootGrammarNode, matchMgrPackageName, lexerData);
	}

	/**
	 * Generate lexer data.
	 * 
	 * @param stateMap
	 *            the state map
	 * @return the lexer data
	 */
	private LexerData generateLexerData(final StateMap stateMap) {
		// Sorted set so a token expected by several states is passed to the lexer data generator
		// only once.
		final Set<IGrammarNode> allExpectedStringTokenSet = new TreeSet<>();
		final int numberOfState = stateMap.numberOfState();
		for (int stateIdentifier = 0; stateIdentifier < numberOfState; stateIdentifier++) {
			final State state = stateMap.stateByIdentifier(stateIdentifier);
			// collect for all states the expected string token
			final Set<IGrammarNode> set = state.getExpectedStringTokenSet();
			// Invariant checked for every state: a state has expected string tokens exactly when
			// it does active string recognition, and either mismatch aborts generation.
			if (state.isStringTokenRecognition()) {
				// state has active string recognition, it must have expected string token
				if (set.isEmpty()) {
					// no string present
					throw new IllegalStateException("must have expected string token");
				}
				// add all string token associated with the state
				allExpectedStringTokenSet.addAll(set);
			} else {
				if (!set.isEmpty()) {
					// string present
					throw new IllegalStateException("must not have expected string token");
				}
			}
		}
		return LEXER_DATA_GENERATOR.generate(allExpectedStringTokenSet, nonTerminalMap);
	}

	/**
	 * Gets the dfa state map.
	 * 
	 * @return the dfa state map
	 */
	public DfaStateMap getDfaStateMap() {
		return LEXER_DATA_GENERATOR.getDfaStateMap();
	}

	/**
	 * Gets the lex state map.
	 * 
	 * @return the lex state map
	 */
	public LexStateMap getLexStateMap() {
		return LEXER_DATA_GENERATOR.getLexStateMap();
	}

	/**
	 * Creates the parser data.
	 * 
	 * @param grammarFileUrl
	 *            the grammar file url
	 * @param stateMap
	 *            the state map
	 * @param rootGrammarNode
	 *            the root grammar node
	 * @param matchMgrPackageName
	 *            the match mgr package name
	 * @param lexerData
	 *            the lexer data
	 * @return the parser data
	 */
	private ParserData createParserData(final String grammarFileUrl, final StateMap stateMap, final IGrammarNode rootGrammarNode, final String matchMgrPackageName, final LexerData lexerData) {
		final int numberOfState = stateMap.numberOfState();
		final int numberOfNonterminal = nonTerminalMap.numberOfNonterminal();
		// The tables are sized from the state and non terminal counts, so every identifier written
		// below must fall inside these ranges.
		final ParserData parserData = new ParserData(grammarFileUrl, numberOfState, numberOfNonterminal);

		parserData.setLexerData(lexerData);

		// compute non terminal identifier map
		final Map<Integer, NonTerminal> nonTerminalByIdentifierMap = nonTerminalMap.getNonTerminalByIdentifierMap();
		if (LOGGER.isDebugEnabled()) {
			// log non terminal identifier map
			logNonTerminalByIdentifierMap(nonTerminalByIdentifierMap);
		}
		parserData.setNonTerminalByIdentifierMap(nonTerminalByIdentifierMap);

		// State identifiers are assumed dense from 0 to numberOfState minus 1; the identifier
		// written to parser data is the one the state itself reports.
		for (int stateIdentifier = 0; stateIdentifier < numberOfState; stateIdentifier++) {
			// store state
			final State state = stateMap.stateByIdentifier(stateIdentifier);

			final int fromStateIdentifier = state.getStateIdentifier();

			if (state.isTokenRecognition()) {
				parserData.setTokenRecognition(fromStateIdentifier);
			}
			if (state.isStringTokenRecognition()) {
				parserData.setStringTokenRecognition(fromStateIdentifier);
			}

			// create goto by non terminal
			Iterator<Map.Entry<Integer, StateAndWhiteSpaceFlag>> gotoByNonTerminalMapIterator = state.gotoByNonTerminalIterator();
			// Plain and token gotos by non terminal are added in separate passes; the boolean
			// tells parser data which kind each entry is.
			createGotoTableByNonTerminal(parserData, fromStateIdentifier, gotoByNonTerminalMapIterator, false);

			gotoByNonTerminalMapIterator = state.tokenGotoByNonTerminalIterator();
			createGotoTableByNonTerminal(parserData, fromStateIdentifier, gotoByNonTerminalMapIterator, true);

			// create goto by terminal
			Iterator<StateByTerminalRange> gotoByTerminalIterator = state.gotoByTerminalIterator();
			// Same split for gotos by terminal: false for plain entries, true for token entries.
			createGotoTableByTerminal(parserData, fromStateIdentifier, gotoByTerminalIterator, false);

			gotoByTerminalIterator = state.tokenGotoByTerminalIterator();
			createGotoTableByTerminal(parserData, fromStateIdentifier, gotoByTerminalIterator, true);

			// match by non terminal
			Iterator<RecognitionPoint> matchListIterator = state.matchListIterator();
			// Plain matches and token matches carry the same fields and differ only in the parser
			// data call that stores them.
			while (matchListIterator.hasNext()) {
				final RecognitionPoint next = matchListIterator.next();
				final int nonTerminalIdentifier = next.getNonTerminalIdentifier();
				final int recognitionPointIndex = next.getRecognitionPointIndex();
				final int nodeType = next.getNodeType();
				final boolean isTokenRecognitionPoint = next.isTokenGrammarNode();
				final EnumSource nonTerminalSource = next.getNonTerminalSource();
				final EnumSource nodeSource = next.getNodeSource();
				parserData.addMatch(fromStateIdentifier, nonTerminalIdentifier, nonTerminalSource, nodeSource, recognitionPointIndex, nodeType, isTokenRecognitionPoint);
			}

			// token match by non terminal
			matchListIterator = state.tokenMatchListIterator();
			while (matchListIterator.hasNext()) {
				final RecognitionPoint next = matchListIterator.next();
				final int nonTerminalIdentifier = next.getNonTerminalIdentifier();
				final int recognitionPointIndex = next.getRecognitionPointIndex();
				final int nodeType = next.getNodeType();
				final boolean isTokenRecognitionPoint = next.isTokenGrammarNode();
				final EnumSource nonTerminalSource = next.getNonTerminalSource();
				final EnumSource nodeSource = next.getNodeSource();
				parserData.addTokenMatch(fromStateIdentifier, nonTerminalIdentifier, nonTerminalSource, nodeSource, recognitionPointIndex, nodeType, isTokenRecognitionPoint);
			}
			// all recognition points
			final Set<RecognitionPoint> all = new TreeSet<RecognitionPoint>();
			// Plain and token recognition points are merged into one sorted set, so a point
			// present in both is stored once.
			all.addAll(state.getRecognitionPointSet());
			all.addAll(state.getTokenRecognitionPointSet());

			// convert to parser data recognition point and set
			final List<ParserDataRecognitionPoint> list = new LinkedList<ParserDataRecognitionPoint>();
			for (RecognitionPoint recognitionPoint : all) {
				final ParserDataRecognitionPoint parserDataRecognitionPoint = recognitionPoint.computeParserDataRecognitionPoint();
				list.add(parserDataRecognitionPoint);
			}
			parserData.setRecognitionPoint(fromStateIdentifier, list);
		}

		// Match classes are used only when a package name is given; simple names are still
		// recorded without a package otherwise.
		parserData.setUseMatchClass(matchMgrPackageName != null);
		// Example: index 2 gives identifier 65538. With package a.b and simple name Foo the class
		// name is a.b.Foo, without a package just Foo, and a non terminal with no simple name gets
		// null.
		for (int index = 0; index < numberOfNonterminal; index++) {
			// set match class name, non terminal identifiers start at 65536
			final int nonTerminalIdentifier = index + NonTerminalMap.FIRST_IDENTIFIER;
			final String nonTerminalMatchClassSimpleName = nonTerminalMap.nonTerminalMatchClassSimpleName(nonTerminalIdentifier);
			String matchClassName;
			if (nonTerminalMatchClassSimpleName == null) {
				matchClassName = null;
			} else {
				if (matchMgrPackageName == null) {
					matchClassName = nonTerminalMatchClassSimpleName;
				} else {
					matchClassName = matchMgrPackageName + "." + nonTerminalMatchClassSimpleName;
				}
			}
			parserData.setNonTerminalMatchClassName(nonTerminalIdentifier, matchClassName);
		}

		// set root non terminal identifier
		final int rootNonTerminalIdentifier = rootGrammarNode.getNonTerminalIdentifier();
		parserData.setRootNonTerminalIdentifier(rootNonTerminalIdentifier);

		// end of state creation
		parserData.fixState();
		// Returned only after fixState has run, once every state, match, recognition point, class
		// name and the root identifier are set.
		return parserData;
	}

	/**
	 * Creates the goto table by terminal.
	 * 
	 * @param parserData
	 *            the parser data
	 * @param fromStateIdentifier
	 *            the from state identifier
	 * @param gotoByTerminalIterator
	 *            the goto by terminal iterator
	 * @param token
	 *            the token
	 */
	private void createGotoTableByTerminal(final ParserData parserData, final int fromStateIdentifier, final Iterator<StateByTerminalRange> gotoByTerminalIterator, final boolean token) {
		while (gotoByTerminalIterator.hasNext()) {
			final StateByTerminalRange gotoByTerminalEntry = gotoByTerminalIterator.next();
			final TerminalCharRange terminalCharRange = gotoByTerminalEntry.getTerminalCharRange();
			final IState targetState = gotoByTerminalEntry.getState();
			// The token flag marks whether the entry belongs to the token or the plain terminal
			// goto table.
			parserData.addGotoByTerminal(token, fromStateIdentifier, terminalCharRange, targetState.getStateIdentifier());
		}
	}

	/**
	 * Creates the goto table by non terminal.
	 * 
	 * @param parserData
	 *            the parser data
	 * @param fromStateIdentifier
	 *            the from state identifier
	 * @param gotoByNonTerminalMapIterator
	 *            the goto by non terminal map iterator
	 * @param isTokenRecognition
	 *            the is token recognition
	 */
	private void createGotoTableByNonTerminal(final ParserData parserData, final int fromStateIdentifier, final Iterator<Map.Entry<Integer, StateAndWhiteSpaceFlag>> gotoByNonTerminalMapIterator, final boolean isTokenRecognition) {
		while (gotoByNonTerminalMapIterator.hasNext()) {
			final Map.Entry<Integer, StateAndWhiteSpaceFlag> entry = gotoByNonTerminalMapIterator.next();

			// non terminal identifier
			final int nonTerminalIdentifier = entry.getKey();

			// Every goto key must be known to the non terminal map; the string token flag of that
			// non terminal is passed along with the goto.
			final boolean isStringToken = nonTerminalMap.nonTerminal(nonTerminalIdentifier).isStringToken();
			final StateAndWhiteSpaceFlag value = entry.getValue();
			final IState targetState = value.getState();
			final boolean isWhiteSpace = value.isWhiteSpace();
			// Only the target identifier and the white space flag go into parser data, not the
			// state object.
			final ToStateAndWhiteSpaceFlag toStateAndWhiteSpaceFlag = new ToStateAndWhiteSpaceFlag(targetState.getStateIdentifier(), isWhiteSpace);

			parserData.addGotoByNonTerminal(isTokenRecognition, isStringToken, fromStateIdentifier, nonTerminalIdentifier, toStateAndWhiteSpaceFlag);
		}
	}

	/**
	 * Log non terminal by identifier map.
	 * 
	 * @param nonTerminalByIdentifierMap
	 *            the non terminal by identifier map
	 */
	private void logNonTerminalByIdentifierMap(final Map<Integer, NonTerminal> nonTerminalByIdentifierMap) {
		// Built only when debug logging is enabled; each line shows identifier, name and both
		// token flags.
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("non terminal identifier map\n");
		for (Map.Entry<Integer, NonTerminal> entry : nonTerminalByIdentifierMap.entrySet()) {
			stringBuilder.append(entry.getKey());
			stringBuilder.append(", ");
			final NonTerminal value = entry.getValue();
			stringBuilder.append(value.getName());
			stringBuilder.append(", is token ");
			stringBuilder.append(value.isToken());
			stringBuilder.append(", is string token ");
			stringBuilder.append(value.isStringToken());
			stringBuilder.append('\n');
		}
		LOGGER.debug(stringBuilder.toString());
	}
}
