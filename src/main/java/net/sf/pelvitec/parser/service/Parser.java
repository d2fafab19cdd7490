package net.sf.pelvitec.parser.service;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.ParseSession;
import net.sf.pelvitec.parser.entity.ReduceResult;
import net.sf.pelvitec.parser.entity.data.LexerData;
import net.sf.pelvitec.parser.entity.data.MatchEntry;
import net.sf.pelvitec.parser.entity.data.MatchEntrySet;
import net.sf.pelvitec.parser.entity.data.NonTerminal;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;
import net.sf.pelvitec.parser.entity.data.ParserData;
import net.sf.pelvitec.parser.entity.parsenode.CharacterParseNode;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsestate.ParseStack;
import net.sf.pelvitec.parser.entity.parsestate.SyntaxParseState;
import net.sf.pelvitec.parser.service.parsenode.ParseNodeFactory;

import org.apache.log4j.Logger;

/**
 * The GLR parser: reads the input character by character with every live parse stack, reducing by
 * the matches of their states and merging equal stacks. Tokens are read by lex mode copies of the
 * stacks where they can start; a token ends where it can not go on with the next character, and white
 * space is empty only where it can not start. String tokens are read ahead by the lexer of the parser
 * data and shifted at once when the input reaches their end.
 */
public class Parser {

    private static final Logger LOGGER = Logger.getLogger(Parser.class);

    /** default maximum number of alternatives of a parse node */
    private static final int DEFAULT_MAX_NUMBER_OF_ALTERNATIVE = 64;

    private final ParserData parserData;

    private boolean acceptAmbiguity = false;

    /**
     * Passed to SyntaxParseState at each parse as the limit on alternatives of one parse node.
     */
    private int maxNumberOfAlternative = DEFAULT_MAX_NUMBER_OF_ALTERNATIVE;

    private boolean computeSyntaxNode = false;

    /** state of one parse */
    private transient ParserInput parserInput;

    private transient ParseSession parseSession;

    private transient GotoTable gotoTable;

    private transient SyntaxParseState parseState;

    private transient ParseStackAction parseStackAction;

    private transient ParseNodeFactory parseNodeFactory;

    private transient ParsingToStringUtil parsingToStringUtil;

    /**
     * Read-ahead string tokens waiting until position reaches their endPosition. While any wait,
     * an empty parse state is not a syntax error.
     */
    private transient List<PendingStringToken> pendingList;

    /**
     * Characters shifted so far in this parse. It is a long because origin packs it into the upper
     * 32 bits.
     */
    private transient long position;

    private transient ParseStack[] parseStacksBeforeError;

    /**
     * A string token read ahead, to shift on a copy of the stack that expects it once the input
     * reaches its end.
     */
    private static final class PendingStringToken {

        private final ParseStack parseStack;

        private final int nonTerminalIdentifier;

        private final IParseNode parseNode;

        /**
         * The value of position once the last character of the token has been shifted.
         */
        private final long endPosition;

        /** where the string token starts */
        private final long origin;

        private PendingStringToken(final ParseStack parseStack, final int nonTerminalIdentifier,
                final IParseNode parseNode, final long endPosition, final long origin) {
            this.parseStack = parseStack;
            this.nonTerminalIdentifier = nonTerminalIdentifier;
            this.parseNode = parseNode;
            this.endPosition = endPosition;
            this.origin = origin;
        }
    }

    public Parser(final ParserData parserData) {
        this.parserData = parserData;
    }

    /**
     * @param acceptAmbiguity
     *            false (the default) to refuse a parse tree with alternatives.
     */
    public void setAcceptAmbiguity(final boolean acceptAmbiguity) {
        this.acceptAmbiguity = acceptAmbiguity;
    }

    public void setMaxNumberOfAlternative(final int maxNumberOfAlternative) {
        this.maxNumberOfAlternative = maxNumberOfAlternative;
    }

    /**
     * @param computeSyntaxNode
     *            true to give every parse node its syntax node.
     */
    public void setComputeSyntaxNode(final boolean computeSyntaxNode) {
        this.computeSyntaxNode = computeSyntaxNode;
    }

    /**
     * @return the stacks alive before the character of the last syntax error.
     */
    public ParseStack[] getParseStacksBeforeError() {
        return parseStacksBeforeError;
    }

    /**
     * Parses a file read in UTF-8.
     */
    public IParseNode parse(final File file) throws ParserException {
        final ParserFileReader parserFileReader;
        try {
            parserFileReader = new ParserFileReader(file, "UTF-8");
        } catch (final IOException exception) {
            throw new ParserException("can not read " + file, exception);
        }
        return parse(parserFileReader);
    }

    /**
     * @return the root parse node, matching the whole input.
     * @throws HasAmbiguityParserException
     *             if ambiguity is not accepted and the tree has alternatives.
     * @throws ParserException
     *             for a syntax error, naming the file, line, column and character.
     */
    public IParseNode parse(final ParserFileReader parserFileReader) throws ParserException {
        // All per-parse state lives in fields and is rebuilt here, so one Parser runs one parse at
        // a time. A new parse can follow on the same instance.
        parsingToStringUtil = ParsingToStringUtil.getInstance(parserData.getNonTerminalByIdentifierMap());
        gotoTable = new GotoTable(parserData.getGotoByNonTerminalTable(), parserData.getGotoByTerminalTable());
        parseState = new SyntaxParseState(acceptAmbiguity, maxNumberOfAlternative, parserData.getTokenRecognition(),
                parserData.getStringTokenRecognition(), parsingToStringUtil);
        parserInput = new ParserInput(parserFileReader);
        parseSession = new ParseSession(parserInput);
        final MatchMgrInvoker matchMgrInvoker = MatchMgrInvoker.getInstance();
        matchMgrInvoker.createMatchMgrs(parserData);
        parseStackAction = new ParseStackAction(parsingToStringUtil, parseSession,
                parserData.getMatchClassNameTable(), gotoTable, matchMgrInvoker);
        parseStackAction.setComputeSyntaxNode(computeSyntaxNode);
        parseStackAction.setParserInput(parserInput);
        parseNodeFactory = new ParseNodeFactory(parsingToStringUtil);
        pendingList = new LinkedList<PendingStringToken>();
        position = 0;
        parseStacksBeforeError = null;
        try {
            return parse();
        } catch (final IOException exception) {
            throw new ParserException("reading " + parserInput.getFileName(), exception);
        } finally {
            // The input is closed on success, on syntax error and on read failure alike.
            parserInput.close();
        }
    }

    private IParseNode parse() throws IOException, ParserException {
        // The single start is in syntax mode at state 0; accept looks for a stack whose bottom
        // state is still 0.
        final ParseStack initialParseStack = new ParseStack(parseState, true, 0);
        parseState.add(initialParseStack);
        final List<ParseStack> checkForMatchList = new LinkedList<ParseStack>();
        checkForMatchList.add(initialParseStack);
        // Reducing before the first character gives the empty matches and the lex copies where a
        // token can start at position 0.
        reduceAll(checkForMatchList);
        int character;
        while (true) {
            // Runs before the read below and rewinds the input itself, so the read returns the
            // same character the read ahead began with.
            final List<PendingStringToken> readAheadList = readStringTokenAhead();
            character = parserInput.read();
            if (character == -1) {
                break;
            }
            // Marks the file just read, so that a read ahead passing the end of a file it includes
            // resets it to this point.
            parserInput.mark();
            // Snapshot taken before shift removes and re-adds stacks. A syntax error on this
            // character reports it as the stacks before the error.
            final ParseStack[] parseStacks = parseState.toArray();
            shift(character, parseStacks, readAheadList, checkForMatchList);
            // Counted after the shift, so a pending token whose endPosition equals position had
            // its last character shifted just now. Example: a read ahead at position 5 with 3
            // characters gives endPosition 8, reached after the characters at 5, 6 and 7.
            position++;
            // Iterates over a copy because matched entries are removed from pendingList inside the
            // loop.
            for (final PendingStringToken pending : new ArrayList<PendingStringToken>(pendingList)) {
                if (pending.endPosition == position) {
                    pendingList.remove(pending);
                    // No copy is needed: readAhead already stored a copy of the expecting stack.
                    parseStackAction.checkShiftByGrammarSymbol(pending.nonTerminalIdentifier, pending.parseNode,
                            checkForMatchList, pending.parseStack, false);
                }
            }
            reduceAll(checkForMatchList);
            // A waiting string token keeps the parse alive even with no stack left.
            if (parseState.isEmpty() && pendingList.isEmpty()) {
                parseStacksBeforeError = parseStacks;
                throw new ParserException(new StringBuilder("syntax error in ").append(parserInput.getFileName())
                        .append(" at line ").append(parserInput.getLastReadLineNumber()).append(", column ")
                        .append(parserInput.getLastReadColumnNumber()).append(": unexpected ")
                        .append(parsingToStringUtil.terminalIdentifierToString(character)).toString());
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(parsingToStringUtil.parseStateToString(parseState, parserData.getTokenRecognition(),
                        parserData.getStringTokenRecognition(), false, true));
            }
        }
        return accept();
    }

    /**
     * @return where a token starting now in the state starts: the position and the state.
     */
    private long origin(final int stateNumber) {
        // Position goes in the upper 32 bits and state in the lower. Example: position 3 and state
        // 7 give 3 << 32 | 7 = 12884901895. The state must not be negative, since a negative int
        // sign extends and overwrites the position bits.
        return (position << 32) | stateNumber;
    }

    /**
     * Shifts the character on every stack, except those with a token or an empty white space ending
     * where a token started at the same place goes on with the character.
     */
    private void shift(final int character, final ParseStack[] parseStacks,
            final List<PendingStringToken> readAheadList, final List<ParseStack> checkForMatchList)
            throws ParserException {
        // First pass: collect the origins of lex stacks whose token can take this character. A
        // token ended at the same origin is then dropped in favour of the longer one.
        final Set<Long> goingOnOriginSet = new HashSet<Long>();
        for (final ParseStack parseStack : parseStacks) {
            if (!parseStack.isSyntaxMode() && gotoTable.toState(parseStack.getStateNumber(), character, false) != null) {
                goingOnOriginSet.add(parseStack.getTokenOrigin());
            }
        }
        final CharacterParseNode characterParseNode = new CharacterParseNode(character,
                parserInput.getLastReadLineNumber(), parserInput.getLastReadColumnNumber(), parseSession, -1);
        for (final ParseStack parseStack : parseStacks) {
            // Every stack leaves the state, and only those shifted by the character come back, so
            // a stack with no goto by it dies here.
            parseState.remove(parseStack);
            if (!goesOn(parseStack, goingOnOriginSet)) {
                // Ended origins only concern the character right after the token end, so they are
                // cleared before the shift.
                parseStack.clearEndedOrigins();
                parseStackAction.checkShiftByGrammarSymbol(character, characterParseNode, checkForMatchList,
                        parseStack, false);
            }
        }
        // A read-ahead string token follows the same rule. It is dropped if a lex token from the
        // same origin goes on; otherwise it is held in pendingList with its origin recorded as
        // ended.
        for (final PendingStringToken pending : readAheadList) {
            if (!goesOn(pending.parseStack, goingOnOriginSet)) {
                pending.parseStack.clearEndedOrigins();
                pending.parseStack.addEndedOrigin(pending.origin);
                pendingList.add(pending);
            }
        }
    }

    private boolean goesOn(final ParseStack parseStack, final Set<Long> goingOnOriginSet) {
        for (final long endedOrigin : parseStack.getEndedOrigins()) {
            if (goingOnOriginSet.contains(endedOrigin)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads ahead the string tokens that the syntax stacks expect, and makes for each the copy of
     * the stack that will shift it.
     */
    private List<PendingStringToken> readStringTokenAhead() throws IOException, ParserException {
        final List<PendingStringToken> readAheadList = new LinkedList<PendingStringToken>();
        final List<ParseStack> expectingList = new LinkedList<ParseStack>();
        for (final ParseStack parseStack : parseState.toArray()) {
            final int stateNumber = parseStack.getStateNumber();
            // State -1 is the ending state and has no entry in the string token table.
            if (parseStack.isSyntaxMode() && stateNumber != -1 && parserData.getStringTokenRecognition()[stateNumber]) {
                expectingList.add(parseStack);
            }
        }
        if (expectingList.isEmpty()) {
            return readAheadList;
        }
        final LexerData lexerData = parserData.getLexerData();
        final List<IParseNode> characterList = new ArrayList<IParseNode>();
        // Reset below undoes the read ahead, and the main loop rereads these characters from the
        // reader's buffer.
        parserInput.mark();
        int lexState = 0;
        int character;
        // Stops when the lexer has no state or the input ends. Every accepting prefix is offered,
        // so a short and a long string token from the same start can both wait.
        while (lexState != -1 && (character = parserInput.read()) != -1) {
            characterList.add(new CharacterParseNode(character, parserInput.getLastReadLineNumber(),
                    parserInput.getLastReadColumnNumber(), parseSession, -1));
            lexState = lexerData.toState(lexState, character);
            if (lexState != -1) {
                for (final int nonTerminalIdentifier : lexerData.getRecognized(lexState)) {
                    readAhead(expectingList, nonTerminalIdentifier, characterList, readAheadList);
                }
            }
        }
        parserInput.reset();
        return readAheadList;
    }

    private void readAhead(final List<ParseStack> expectingList, final int nonTerminalIdentifier,
            final List<IParseNode> characterList, final List<PendingStringToken> readAheadList)
            throws ParserException {
        IParseNode stringParseNode = null;
        for (final ParseStack parseStack : expectingList) {
            if (gotoTable.toState(parseStack.getStateNumber(), nonTerminalIdentifier, true) != null) {
                // One node per identifier and length, shared by every expecting stack that can
                // shift it.
                if (stringParseNode == null) {
                    final IParseNode[] parseNodes = characterList.toArray(new IParseNode[characterList.size()]);
                    final NonTerminal nonTerminal = parserData.getNonTerminalByIdentifierMap().get(
                            nonTerminalIdentifier);
                    stringParseNode = parseNodeFactory.create(EnumNodeType.STRING_TERMINAL.getCode(), parseNodes,
                            new int[0], nonTerminalIdentifier, parseSession, parseStack.getId(), parsingToStringUtil,
                            nonTerminal.getSource(), nonTerminal.getSource(), computeSyntaxNode);
                    // characterList holds at least the character just read, so index 0 and the
                    // last index exist.
                    final IParseNode last = parseNodes[parseNodes.length - 1];
                    stringParseNode.setInTextInformation(parserInput.getFileName(), parseNodes[0].getBeginLineNumber(),
                            parseNodes[0].getBeginColumnNumber(), last.getEndLineNumber(), last.getEndColumnNumber());
                    stringParseNode.setMatchIdentifier(parserData.getMatchClassNameTable()[nonTerminalIdentifier
                            - NonTerminalMap.FIRST_IDENTIFIER]);
                }
                // Example: position 10 with 4 characters read gives endPosition 14.
                readAheadList.add(new PendingStringToken(parseStack.copy(), nonTerminalIdentifier, stringParseNode,
                        position + characterList.size(), origin(parseStack.getStateNumber())));
            }
        }
    }

    /**
     * Reduces the stacks by the matches of their states, and the stacks these reductions give, then
     * the lex copies of the stacks where a token can start, until no stack is left to reduce.
     */
    private void reduceAll(final List<ParseStack> checkForMatchList) throws ParserException {
        // The outer loop repeats because pooling lex stacks can queue new stacks, and reducing
        // those can pool more.
        while (!checkForMatchList.isEmpty()) {
            while (!checkForMatchList.isEmpty()) {
                reduce(checkForMatchList.remove(0), checkForMatchList);
            }
            for (final ParseStack lexParseStack : parseState.poolTokenRecognitionParseStackList()) {
                // A lex stack's token starts at the current position, in the state it starts from.
                lexParseStack.setTokenOrigin(origin(lexParseStack.getStateNumber()));
                // A stack equal to one already present is not queued again.
                if (parseState.add(lexParseStack) == null) {
                    checkForMatchList.add(lexParseStack);
                }
            }
        }
    }

    /**
     * Reduces a stack by each match of its state. A lex stack reducing a token goes on in lex mode
     * where its start state has a goto by it in lex mode, and in syntax mode where it has one in
     * syntax mode, the token then ending there. White space matching no character ends there too.
     */
    private void reduce(final ParseStack parseStack, final List<ParseStack> checkForMatchList)
            throws ParserException {
        final int stateNumber = parseStack.getStateNumber();
        // The ending state has no row in the match tables.
        if (stateNumber == -1) {
            return;
        }
        final boolean syntaxMode = parseStack.isSyntaxMode();
        final MatchEntrySet matchEntrySet = syntaxMode ? parserData.getMatchTable()[stateNumber] : parserData
                .getTokenMatchTable()[stateNumber];
        for (final MatchEntry matchEntry : matchEntrySet.getNonTerminalMatchSet()) {
            final int length = matchEntry.getLength();
            final int nonTerminalIdentifier = matchEntry.getMatchedNonTerminalIdentifier();
            // Taken once per entry, before any reduce, so every stack reduced by this entry gets
            // the same child nodes.
            final IParseNode[] parseNodes = parseStack.topParseNodes(length);
            final int[] notWhiteIndexes = notWhiteIndexes(parseNodes);
            final List<ParseStack> toReduceList = new ArrayList<ParseStack>(2);
            if (syntaxMode) {
                // Empty white space is reduced on a copy marked as ended at the origin of its
                // start state. If a token started there goes on with the next character, shift
                // drops that copy.
                if (EnumSource.WHITESPACE_INTERMEDIATE.equals(matchEntry.getNodeSource()) && isEmpty(parseNodes)) {
                    final ParseStack emptyWhiteSpaceParseStack = parseStack.copy();
                    emptyWhiteSpaceParseStack.addEndedOrigin(origin(parseStack.stateNumberBelow(length)));
                    toReduceList.add(emptyWhiteSpaceParseStack);
                } else {
                    toReduceList.add(parseStack);
                }
            } else {
                // The state left on top after popping length entries, where the token began.
                final int startState = parseStack.stateNumberBelow(length);
                if (gotoTable.toState(startState, nonTerminalIdentifier, false) != null) {
                    toReduceList.add(parseStack);
                }
                if (parserData.getNonTerminalByIdentifierMap().get(nonTerminalIdentifier).isToken()
                        && gotoTable.toState(startState, nonTerminalIdentifier, true) != null) {
                    final ParseStack syntaxParseStack = parseStack.copy(true);
                    // Marks this token as ended at its origin, so shift drops the copy when the
                    // same token can still take the next character.
                    syntaxParseStack.addEndedOrigin(parseStack.getTokenOrigin());
                    toReduceList.add(syntaxParseStack);
                }
            }
            for (final ParseStack toReduce : toReduceList) {
                // Reduced with doCopy, so the stack itself stays untouched for the next candidate
                // and the next entry.
                final ReduceResult reduceResult = parseStackAction.reduce(toReduce, true, nonTerminalIdentifier,
                        matchEntry.getNonTerminalSource(), matchEntry.getNodeSource(), length,
                        matchEntry.getNodeType(), parseNodes, notWhiteIndexes, true);
                if (reduceResult.isParseStackAdded()) {
                    checkForMatchList.add(reduceResult.getParseStack());
                }
            }
        }
    }

    /**
     * @return true if the nodes match no character.
     */
    private boolean isEmpty(final IParseNode[] parseNodes) {
        for (final IParseNode parseNode : parseNodes) {
            // A zero-length array counts as empty.
            if (!EnumNodeType.EMPTY.equals(parseNode.getParseNodeType())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: nodes [a, white space, b] give [0, 2].
     */
    private int[] notWhiteIndexes(final IParseNode[] parseNodes) {
        int count = 0;
        for (final IParseNode parseNode : parseNodes) {
            if (!parseNode.isWhiteSpace()) {
                count++;
            }
        }
        final int[] notWhiteIndexes = new int[count];
        count = 0;
        for (int index = 0; index < parseNodes.length; index++) {
            if (!parseNodes[index].isWhiteSpace()) {
                notWhiteIndexes[count++] = index;
            }
        }
        return notWhiteIndexes;
    }

    /**
     * @return the root node of the syntax stack that matched the whole input.
     */
    private IParseNode accept() throws ParserException {
        final int rootNonTerminalIdentifier = parserData.getRootNonTerminalIdentifier();
        for (final ParseStack parseStack : parseState.toArray()) {
            // A full match leaves a syntax stack of size 2 over state 0, with the root
            // non-terminal on top.
            if (parseStack.isSyntaxMode() && parseStack.getSize() == 2 && parseStack.getStateNumberStack()[0] == 0
                    && parseStack.getTopParseNode().getGrammarSymbolIdentifier() == rootNonTerminalIdentifier) {
                final IParseNode rootParseNode = parseStack.getTopParseNode();
                parseState.checkAmbiguity(rootParseNode);
                return rootParseNode;
            }
        }
        // End of input with no such stack: all live stacks are reported.
        parseStacksBeforeError = parseState.toArray();
        throw new ParserException(new StringBuilder("syntax error in ").append(parserInput.getFileName())
                .append(" at line ").append(parserInput.getLastReadLineNumber()).append(", column ")
                .append(parserInput.getLastReadColumnNumber()).append(": unexpected end of file").toString());
    }
}
