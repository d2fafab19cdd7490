/*
 * Keeps the live parse stacks in a list, merging any stack equal to a held one instead of adding
 * it. The add method scans the held stacks with isEqual; on a match the held top node, and its
 * syntax node, take the new top as an alternative, and the held stack is returned. Otherwise the
 * stack is appended and null is returned. The remove method drops a stack by identity. The
 * checkAmbiguity method walks a finished tree and throws when nodes with alternatives remain and
 * ambiguity is not accepted; location formats the position for its message.
 */
package net.sf.pelvitec.parser.entity.parsestate;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.HasAmbiguityParserException;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.ParsingToStringUtil;

import org.apache.log4j.Logger;

/**
 * The live parse stacks. A stack equal to one already held is merged into it: the held top node
 * takes the new top node as an alternative, up to the maximum number of alternatives.
 */
public abstract class AbstractParseState implements IParseState {

    private static final Logger LOGGER = Logger.getLogger(AbstractParseState.class);

    /**
     * When true, checkAmbiguity does nothing, so alternatives may stay in the tree.
     */
    private final boolean acceptAmbiguity;

    /**
     * Bound handed to setAlternativeParseNode at each merge in add.
     */
    private final int maxNumberOfAlternative;

    /** by state number, true if a token can start in the state */
    protected final boolean[] tokenRecognition;

    /** by state number, true if a string token can start in the state */
    protected final boolean[] stringTokenRecognition;

    private final ParsingToStringUtil parsingToStringUtil;

    /**
     * Since add never appends a stack equal to one held, no two held stacks are equal by isEqual.
     */
    private final List<ParseStack> parseStackList = new LinkedList<ParseStack>();

    protected AbstractParseState(final boolean acceptAmbiguity, final int maxNumberOfAlternative,
            final boolean[] tokenRecognition, final boolean[] stringTokenRecognition,
            final ParsingToStringUtil parsingToStringUtil) {
        this.acceptAmbiguity = acceptAmbiguity;
        this.maxNumberOfAlternative = maxNumberOfAlternative;
        this.tokenRecognition = tokenRecognition;
        this.stringTokenRecognition = stringTokenRecognition;
        this.parsingToStringUtil = parsingToStringUtil;
    }

    @Override
    public boolean isEmpty() {
        return parseStackList.isEmpty();
    }

    @Override
    public ParseStack[] toArray() {
        return parseStackList.toArray(new ParseStack[parseStackList.size()]);
    }

    @Override
    public ParseStack add(final ParseStack parseStack) throws ParserException, HasAmbiguityParserException {
        // Linear scan, so each add costs one isEqual per live stack.
        for (final ParseStack existing : parseStackList) {
            if (existing.isEqual(parseStack)) {
                final IParseNode existingTop = existing.getTopParseNode();
                final IParseNode newTop = parseStack.getTopParseNode();
                // The top is null when the held stack has only its initial state: nothing is
                // merged, yet the held stack is still returned. A false result means newTop is
                // existingTop itself, so its syntax node is left alone.
                if (existingTop != null && existingTop.setAlternativeParseNode(newTop, maxNumberOfAlternative)) {
                    // Syntax nodes are null when they are not computed, hence the guard.
                    if (existingTop.getSyntaxNode() != null) {
                        existingTop.getSyntaxNode().addAlternative(newTop.getSyntaxNode());
                    }
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(new StringBuilder("stack ").append(parseStack.getId()).append(" merged in ")
                            .append(existing.getId()).append(", alternative of ")
                                .append(parsingToStringUtil.parseNodeToString(existingTop, true)).toString());
                    }
                }
                // A non-null result tells the caller that the given stack was not kept.
                return existing;
            }
        }
        parseStackList.add(parseStack);
        return null;
    }

    @Override
    public boolean remove(final ParseStack parseStack) {
        final Iterator<ParseStack> iterator = parseStackList.iterator();
        while (iterator.hasNext()) {
            // Compares by identity, not isEqual, so only that very stack is removed.
            if (iterator.next() == parseStack) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * @throws HasAmbiguityParserException
     *             if ambiguity is not accepted and a node of the tree has alternatives.
     */
    public void checkAmbiguity(final IParseNode rootParseNode) throws HasAmbiguityParserException {
        if (!acceptAmbiguity) {
            final List<IParseNode> withAlternativeParseNodeList = new LinkedList<IParseNode>();
            collectWithAlternative(rootParseNode, withAlternativeParseNodeList,
                    Collections.newSetFromMap(new IdentityHashMap<IParseNode, Boolean>()));
            if (!withAlternativeParseNodeList.isEmpty()) {
                // For example, two nodes found yield "2 ambiguous parse node(s), first at "
                // followed by the location of the first.
                throw new HasAmbiguityParserException(new StringBuilder().append(withAlternativeParseNodeList.size())
                        .append(" ambiguous parse node(s), first at ").append(location(withAlternativeParseNodeList.get(0)))
                        .toString(), withAlternativeParseNodeList);
            }
        }
    }

    /**
     * Collects the highest nodes having alternatives, each shared node once.
     */
    private void collectWithAlternative(final IParseNode parseNode, final List<IParseNode> list,
            final Set<IParseNode> visitedSet) {
        // Terminals are skipped, and a node already in the set is not walked again.
        if (parseNode.isNonTerminal() && visitedSet.add(parseNode)) {
            if (parseNode.getNumberOfAlternative() > 1) {
                // Its sons are not searched, so nested ambiguity below a collected node is not
                // reported.
                list.add(parseNode);
            } else {
                for (final IParseNode son : parseNode.getSonParseNodes()) {
                    collectWithAlternative(son, list, visitedSet);
                }
            }
        }
    }

    /**
     * @return the file, line and column where the node begins.
     */
    public static String location(final IParseNode parseNode) {
        return new StringBuilder().append(parseNode.getFileName()).append(" (").append(parseNode.getBeginLineNumber())
                .append(',').append(parseNode.getBeginColumnNumber()).append(')').toString();
    }
}
