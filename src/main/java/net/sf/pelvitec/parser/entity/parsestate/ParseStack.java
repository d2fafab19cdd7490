package net.sf.pelvitec.parser.entity.parsestate;

import java.util.Arrays;
import java.util.List;

import net.sf.pelvitec.parser.entity.parsenode.IParseNode;

/**
 * A stack of the GLR parser: states, and between two states the parse node shifted from the lower
 * one. A stack reads syntax rules in syntax mode and the inside of tokens in lex mode.
 */
public class ParseStack {

    /** Static and shared by all stacks, only to tell stacks apart. */
    private static int nextIdentifier = 0;

    private final int id;

    private final transient IParseState parseState;

    private final boolean syntaxMode;

    /** states, the top one at size - 1 */
    private int[] stateNumberStack;

    /** node shifted from the state of same index */
    private IParseNode[] parseNodeStack;

    /** number of states */
    private int size;

    private boolean matchAll;

    private int parseNodeTreeDepth;

    /** for a lex stack, where its token started, else -1 */
    private long tokenOrigin = -1;

    /**
     * where the tokens, and the empty white space, that end on this stack started, until the next
     * character is shifted
     */
    private long[] endedOrigins = new long[0];

    /**
     * A stack holding only the initial state.
     */
    public ParseStack(final IParseState parseState, final boolean syntaxMode, final int initialStateNumber) {
        // A plain static counter: identifiers are distinct only while stacks are created from one
        // thread.
        this.id = nextIdentifier++;
        this.parseState = parseState;
        this.syntaxMode = syntaxMode;
        // Starting capacity of 16; shift doubles both arrays when full.
        this.stateNumberStack = new int[16];
        this.parseNodeStack = new IParseNode[16];
        this.stateNumberStack[0] = initialStateNumber;
        this.size = 1;
    }

    private ParseStack(final ParseStack parseStack, final boolean syntaxMode) {
        this.id = nextIdentifier++;
        this.parseState = parseStack.parseState;
        this.syntaxMode = syntaxMode;
        // Both arrays are cloned so that shift and reduce on the copy leave the original stack
        // intact; the nodes themselves are shared.
        this.stateNumberStack = parseStack.stateNumberStack.clone();
        this.parseNodeStack = parseStack.parseNodeStack.clone();
        this.size = parseStack.size;
        this.matchAll = parseStack.matchAll;
        this.parseNodeTreeDepth = parseStack.parseNodeTreeDepth;
        this.tokenOrigin = parseStack.tokenOrigin;
        // Shared, not cloned: addEndedOrigin and clearEndedOrigins replace the array rather than
        // write into it, so each stack's later changes stay its own.
        this.endedOrigins = parseStack.endedOrigins;
    }

    public int getId() {
        return id;
    }

    public IParseState getParseState() {
        return parseState;
    }

    public boolean isSyntaxMode() {
        return syntaxMode;
    }

    /**
     * @return a copy in the same mode, with a new identifier.
     */
    public ParseStack copy() {
        return new ParseStack(this, syntaxMode);
    }

    /**
     * @return a copy in syntax mode if syntaxMode is true, in lex mode otherwise.
     */
    public ParseStack copy(final boolean syntaxMode) {
        return new ParseStack(this, syntaxMode);
    }

    public long getTokenOrigin() {
        return tokenOrigin;
    }

    /**
     * @param tokenOrigin
     *            for a lex stack, where its token starts.
     */
    public void setTokenOrigin(final long tokenOrigin) {
        this.tokenOrigin = tokenOrigin;
    }

    public long[] getEndedOrigins() {
        return endedOrigins;
    }

    /**
     * @param endedOrigin
     *            where a token, or an empty white space, that ends on this stack started.
     */
    public void addEndedOrigin(final long endedOrigin) {
        // Grows by one element per call, copying the whole array each time.
        endedOrigins = Arrays.copyOf(endedOrigins, endedOrigins.length + 1);
        endedOrigins[endedOrigins.length - 1] = endedOrigin;
    }

    /**
     * Forgets the ended origins, once the next character is shifted.
     */
    public void clearEndedOrigins() {
        endedOrigins = new long[0];
    }

    /**
     * @return the top state, -1 for the ending state.
     */
    public int getStateNumber() {
        // size is at least 1, so a state is always on top.
        return stateNumberStack[size - 1];
    }

    /**
     * Pushes the node shifted from the top state, then the state it leads to.
     */
    public void shift(final IParseNode parseNode, final int toState) {
        if (size == stateNumberStack.length) {
            // Example: a full stack of 16 grows to 32. Both arrays grow together so that node i
            // always sits beside state i.
            stateNumberStack = Arrays.copyOf(stateNumberStack, size << 1);
            parseNodeStack = Arrays.copyOf(parseNodeStack, size << 1);
        }
        // The node goes beside the state it was shifted from; the slot beside the new top state
        // stays empty.
        parseNodeStack[size - 1] = parseNode;
        stateNumberStack[size] = toState;
        size++;
    }

    /**
     * @return the top nodes, the lowest first.
     */
    public IParseNode[] topParseNodes(final int length) {
        // Example: size 5 holds states 0 to 4 and nodes 0 to 3; length 2 returns nodes 2 and 3.
        // length must not exceed size - 1.
        return Arrays.copyOfRange(parseNodeStack, size - 1 - length, size - 1);
    }

    /**
     * @return the state below the top nodes, where a reduction of that length starts.
     */
    public int stateNumberBelow(final int length) {
        // Example: size 5 and length 2 give the state at index 2.
        return stateNumberStack[size - 1 - length];
    }

    /**
     * Pops the matched length of nodes and states, uncovering the state the match started from.
     */
    public void reduce(final int matchedLength) {
        // Example: size 5 and matchedLength 2 give size 3, making state 2 the top. No state is
        // pushed here, so the reduced node still has to be shifted.
        size -= matchedLength;
        // Clears node slots 2 and 3 in that example, including the slot beside the new top state,
        // which the next shift fills.
        Arrays.fill(parseNodeStack, size - 1, size - 1 + matchedLength, null);
    }

    /**
     * Marks this stack as matching the whole input with this node.
     */
    public void setMatchAll(final IParseNode parseNode) {
        this.matchAll = true;
    }

    public boolean isMatchAll() {
        return matchAll;
    }

    public void incrementParseNodeTreeDepth() {
        parseNodeTreeDepth++;
    }

    /**
     * @return the number of states.
     */
    public int getSize() {
        return size;
    }

    public IParseNode[] getParseNodeStack() {
        return parseNodeStack;
    }

    public int[] getStateNumberStack() {
        return stateNumberStack;
    }

    /**
     * @return the nodes, the lowest first.
     */
    public List<IParseNode> getParseNodeList() {
        // size - 1 is the number of nodes, so this lists every node.
        return Arrays.asList(topParseNodes(size - 1));
    }

    /**
     * @return the top node, null if there is none.
     */
    public IParseNode getTopParseNode() {
        // size 1 means only the initial state is held.
        return size > 1 ? parseNodeStack[size - 2] : null;
    }

    /**
     * Equal stacks have the same mode and states, and the same nodes below the top one: they only
     * differ by the tree of their top node.
     */
    public boolean isEqual(final ParseStack parseStack) {
        if (syntaxMode != parseStack.syntaxMode || size != parseStack.size) {
            return false;
        }
        // States are compared at every level, the top one included.
        for (int index = 0; index < size; index++) {
            if (stateNumberStack[index] != parseStack.stateNumberStack[index]) {
                return false;
            }
        }
        // The top node, at size - 2, is left out so stacks differing only by it merge. Nodes are
        // compared by identity.
        for (int index = 0; index < size - 2; index++) {
            if (parseNodeStack[index] != parseStack.parseNodeStack[index]) {
                return false;
            }
        }
        return true;
    }
}
