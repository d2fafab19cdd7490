/*
 * Applies shift and reduce moves to parse stacks through the goto table, adding each moved stack
 * to its parse state after the move. checkShiftByGrammarSymbol shifts a stack by one symbol and
 * queues it for matching. reduce pops the matched symbols, builds and tags the parent node,
 * follows the goto on the non-terminal, and merges with any equal stack already held.
 * setParserInput must be called before any reduce that adds a new stack, because the node's text
 * position is read from it.
 */
package net.sf.pelvitec.parser.service;

import java.util.List;

import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.ParseSession;
import net.sf.pelvitec.parser.entity.ReduceResult;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;
import net.sf.pelvitec.parser.entity.data.ToStateAndWhiteSpaceFlag;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsestate.IParseState;
import net.sf.pelvitec.parser.entity.parsestate.ParseStack;
import net.sf.pelvitec.parser.service.parsenode.ParseNodeFactory;

public class ParseStackAction {
	private static final String _BY_ = " by ";
	private static final ParserLogger PARSER_LOGGER = ParserLogger.getInstance();
	/**
	 * Target -1 without white space, used when a reduce finds no goto for its non-terminal.
	 */
	public static final ToStateAndWhiteSpaceFlag ENDING_STATE = new ToStateAndWhiteSpaceFlag(-1, false);

	private final transient ParseNodeFactory parseNodeFactory;
	private final transient ParsingToStringUtil parsingToStringUtil;
	private final transient ParseSession parseSession;
	/**
	 * Passed to the node factory on each reduce; false by default.
	 */
	private transient boolean computeSyntaxNode = false;
	private final transient String[] matchClassNameTables;
	private final transient GotoTable gotoTable;
	private final transient IMatchMgrInvoker matchMgrInvoker;
	private transient ParserInput parserInput;

	public ParseStackAction(final ParsingToStringUtil parsingToStringUtil, final ParseSession parseSession,
			final String[] matchClassNameTables, final GotoTable gotoTable, final IMatchMgrInvoker matchMgrInvoker) {
		this.parsingToStringUtil = parsingToStringUtil;
		this.parseSession = parseSession;
		this.matchClassNameTables = matchClassNameTables;
		this.gotoTable = gotoTable;
		this.matchMgrInvoker = matchMgrInvoker;
		this.parseNodeFactory = new ParseNodeFactory(parsingToStringUtil);
	}

	public boolean isComputeSyntaxNode() {
		return (computeSyntaxNode);
	}

	public void setComputeSyntaxNode(final boolean computeSyntaxNode) {
		this.computeSyntaxNode = computeSyntaxNode;
	}

	public void setParserInput(final ParserInput parserInput) {
		this.parserInput = parserInput;
	}

	public void checkShiftByGrammarSymbol(final int grammarSymbolIdentifier, final IParseNode parseNode,
			final List<ParseStack> checkForMatchList, final ParseStack parseStack, final boolean doCopy)
			throws ParserException, HasAmbiguityParserException {
		final boolean syntaxMode = parseStack.isSyntaxMode();
		final int stateNumber = parseStack.getStateNumber();
		// The stack's state and its syntax or lex mode together choose which goto target applies.
		final ToStateAndWhiteSpaceFlag toStateAndWhiteSpaceFlag = gotoTable.toState(stateNumber, grammarSymbolIdentifier,
				syntaxMode);
		if (toStateAndWhiteSpaceFlag == null) {
			if (PARSER_LOGGER.isDebugEnabled()) {
				PARSER_LOGGER.debug(new StringBuilder(mode(syntaxMode)).append(": no shift from ").append(stateNumber)
						.append(_BY_).append(grammarSymbolToString(grammarSymbolIdentifier)).append(" (")
						.append(grammarSymbolIdentifier).append(")").toString());
			}
		} else {
			final IParseState parseState = parseStack.getParseState();

			final ParseStack parseStackToShift;
			// With doCopy the caller's stack is left as it was, and only the shifted copy goes
			// into the parse state and the match list.
			if (doCopy)
				parseStackToShift = parseStack.copy();
			else
				parseStackToShift = parseStack;
			// The shift happens before the add, so the parse state sees the stack already in its
			// target state.
			shift(toStateAndWhiteSpaceFlag, parseStackToShift, parseNode, grammarSymbolIdentifier);
			parseState.add(parseStackToShift);
			checkForMatchList.add(parseStackToShift);

		}
	}

	private void shift(final ToStateAndWhiteSpaceFlag toStateAndWhiteSpaceFlag, final ParseStack parseStack,
			final IParseNode parseNode, final int grammarSymbolIdentifier) throws ParserException,
			HasAmbiguityParserException {
		if (PARSER_LOGGER.isDebugEnabled()) {
			PARSER_LOGGER.debug(new StringBuilder(mode(parseStack.isSyntaxMode())).append(": shift from ")
					.append(parseStack.getStateNumber()).append(" to ").append(toStateAndWhiteSpaceFlag).append(_BY_)
					.append(grammarSymbolToString(grammarSymbolIdentifier)).append(" (").append(grammarSymbolIdentifier)
					.append("), white space=").append(toStateAndWhiteSpaceFlag.isWhiteSpace()).toString());
		}
		// The transition's white-space flag is stored on the node being pushed.
		parseNode.setWhiteSpace(toStateAndWhiteSpaceFlag.isWhiteSpace());
		parseStack.shift(parseNode, toStateAndWhiteSpaceFlag.getToState());
	}

	public ReduceResult reduce(final ParseStack parseStack, final boolean doCopy,
			final int matchedNonterminalIdentifier, final EnumSource nonTerminalSource, final EnumSource nodeSource,
			final int matchedLength, final int nodeType, final IParseNode[] parseNodes, final int[] notWhiteIndexes,
			final boolean invokeMatchMgr) throws ParserException, HasAmbiguityParserException {
		final boolean syntaxMode = parseStack.isSyntaxMode();
		final IParseState parseState = parseStack.getParseState();
		final ParseStack parseStackToReduce;
		// Without copying, the stack is moved rather than duplicated, so it is first taken out of
		// its parse state. A stack that is not there is an error.
		if (doCopy)
			parseStackToReduce = parseStack.copy();
		else {
			parseStackToReduce = parseStack;
			if (!parseState.remove(parseStackToReduce))
				throw new ParserException("must exist in parse state");
		}
		final IParseNode reduceParseNode = parseNodeFactory.create(nodeType, parseNodes, notWhiteIndexes,
				matchedNonterminalIdentifier, parseSession, parseStackToReduce.getId(), parsingToStringUtil,
				nonTerminalSource, nodeSource, computeSyntaxNode);
		// non terminal identifiers start at 65536
		final String matchIdentifier = matchClassNameTables[matchedNonterminalIdentifier - NonTerminalMap.FIRST_IDENTIFIER];
		reduceParseNode.setMatchIdentifier(matchIdentifier);
		// Pops the matchedLength symbols of the rule, exposing the state the goto is taken from.
		parseStackToReduce.reduce(matchedLength);
		final int stateNumber = parseStackToReduce.getStateNumber();
		ToStateAndWhiteSpaceFlag toStateAndWhiteSpaceFlag = gotoTable.toState(stateNumber,
				matchedNonterminalIdentifier, syntaxMode);
		// With no goto on the reduced non-terminal, the stack ends in state -1, and both the stack
		// and the node are flagged as matching all.
		if (toStateAndWhiteSpaceFlag == null) {
			toStateAndWhiteSpaceFlag = ENDING_STATE;
			parseStackToReduce.setMatchAll(reduceParseNode);
			reduceParseNode.setMatchAll();
		}
		shift(toStateAndWhiteSpaceFlag, parseStackToReduce, reduceParseNode, matchedNonterminalIdentifier);
		parseStackToReduce.incrementParseNodeTreeDepth();
		matchMgrInvoker.computeParseNodeData(parseSession, parseStackToReduce);
		// If an equal stack is already held, that stack is returned and the reduce action is
		// skipped, so the match manager runs once per distinct stack. ReduceResult tells the
		// caller which case happened.
		final ParseStack existing = parseState.add(parseStackToReduce);
		final boolean parseStackAdded = (existing == null);
		final ParseStack result;
		if (parseStackAdded) {
			reduceAction(matchedNonterminalIdentifier, parseNodes, notWhiteIndexes, reduceParseNode, invokeMatchMgr);
			result = parseStackToReduce;
		} else {
			result = existing;
		}
		return (new ReduceResult(result, parseStackAdded));
	}

	private void reduceAction(final int matchedNonterminalIdentifier, final IParseNode[] parseNodes,
			final int[] notWhiteIndexes, final IParseNode fatherParseNode, final boolean invokeMatchMgr)
			throws ParserException {
		final int beginLineNumber;
		final int beginColumnNumber;
		final int endLineNumber;
		final int endColumnNumber;
		// An empty rule spans no text, so the node gets a zero-length position at the last
		// character read.
		if (parseNodes.length == 0) {
			beginColumnNumber = endColumnNumber = parserInput.getLastReadColumnNumber();
			beginLineNumber = endLineNumber = parserInput.getLastReadLineNumber();
		} else {
			// Otherwise the node spans from the start of its first child to the end of its last
			// child.
			beginLineNumber = parseNodes[0].getBeginLineNumber();
			beginColumnNumber = parseNodes[0].getBeginColumnNumber();
			endLineNumber = parseNodes[parseNodes.length - 1].getEndLineNumber();
			endColumnNumber = parseNodes[parseNodes.length - 1].getEndColumnNumber();
		}
		fatherParseNode.setInTextInformation(parserInput.getFileName(), beginLineNumber, beginColumnNumber,
				endLineNumber, endColumnNumber);
		// The text position is set even when the match manager is not invoked.
		if (invokeMatchMgr) {
			matchMgrInvoker.reduceAction(matchedNonterminalIdentifier, fatherParseNode, parseNodes, notWhiteIndexes,
					parseSession);
		}
	}

	public String mode(final boolean syntaxMode) {
		return (syntaxMode ? "syntax" : "lex");
	}

	private String grammarSymbolToString(final int grammarSymbolIdentifier) {
		return (parsingToStringUtil.grammarSymbolIdentifierToString(grammarSymbolIdentifier));
	}

}
