package net.sf.pelvitec.parser.service.parsenode;

import java.util.ArrayList;
import java.util.List;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.ParseSession;
import net.sf.pelvitec.parser.entity.parsenode.AbstractParseNode;
import net.sf.pelvitec.parser.entity.parsenode.AlternativeParseNode;
import net.sf.pelvitec.parser.entity.parsenode.CharacterParseNode;
import net.sf.pelvitec.parser.entity.parsenode.ConcatParseNode;
import net.sf.pelvitec.parser.entity.parsenode.EmptyParseNode;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsenode.StringParseNode;
import net.sf.pelvitec.parser.entity.syntaxnode.SyntaxNode;
import net.sf.pelvitec.parser.service.HasAmbiguityParserException;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.ParsingToStringUtil;

/**
 * Creates the parse node of a reduction from the node type code of the match, and its syntax node
 * when asked.
 */
public class ParseNodeFactory {

    /**
     * Gives the names of grammar non terminals that are added to syntax nodes.
     */
    private final ParsingToStringUtil parsingToStringUtil;

    public ParseNodeFactory(final ParsingToStringUtil parsingToStringUtil) {
        this.parsingToStringUtil = parsingToStringUtil;
    }

    /**
     * @param nodeType
     *            code of the {@link EnumNodeType} of the node.
     * @param parseNodes
     *            the reduced nodes, the sons of the new node.
     * @param notWhiteIndexes
     *            indexes of the sons that are not white space.
     * @return the new node.
     */
    public IParseNode create(final int nodeType, final IParseNode[] parseNodes, final int[] notWhiteIndexes,
            final int matchedNonterminalIdentifier, final ParseSession parseSession, final int parseStackId,
            final ParsingToStringUtil parsingToStringUtil, final EnumSource nonTerminalSource,
            final EnumSource nodeSource, final boolean computeSyntaxNode) throws ParserException,
            HasAmbiguityParserException {
        // Every node type other than the four cases below becomes a StringParseNode built from the
        // characters of the sons.
        final EnumNodeType enumNodeType = EnumNodeType.fromCode(nodeType);
        final AbstractParseNode parseNode;
        switch (enumNodeType) {
        case CONCAT:
            parseNode = new ConcatParseNode(parseNodes, notWhiteIndexes, matchedNonterminalIdentifier, parseSession,
                    parseStackId);
            break;
        case ALTERNATIVE:
            parseNode = new AlternativeParseNode(parseNodes, notWhiteIndexes, matchedNonterminalIdentifier,
                    parseSession, parseStackId);
            break;
        case EMPTY:
            parseNode = new EmptyParseNode(parseNodes, notWhiteIndexes, matchedNonterminalIdentifier, parseSession,
                    parseStackId);
            break;
        case CHARACTER_TERMINAL:
            // A character terminal reads only its first son, which must be a CharacterParseNode,
            // or the cast throws.
            parseNode = new CharacterParseNode((CharacterParseNode) parseNodes[0], matchedNonterminalIdentifier,
                    parseSession, parseStackId);
            break;
        default:
            // Each son must be a CharacterParseNode or a StringParseNode; stringValue casts any
            // other son and fails.
            parseNode = new StringParseNode(stringValue(parseNodes), matchedNonterminalIdentifier, parseSession,
                    parseStackId);
            break;
        }
        // The syntax node is built from the syntax nodes of the sons, so sons must have been
        // created with computeSyntaxNode too; sons without one are left out of it.
        if (computeSyntaxNode) {
            parseNode.setSyntaxNode(createSyntaxNode(parseNode, enumNodeType, parseNodes, notWhiteIndexes,
                    matchedNonterminalIdentifier, nonTerminalSource));
        }
        return parseNode;
    }

    /**
     * The characters of the sons, read one by one.
     */
    private String stringValue(final IParseNode[] parseNodes) {
        final StringBuilder stringBuilder = new StringBuilder();
        for (final IParseNode son : parseNodes) {
            if (son instanceof CharacterParseNode) {
                // appendCodePoint keeps characters outside the Basic Multilingual Plane: code
                // point 0x1F600 appends two chars, a surrogate pair.
                stringBuilder.appendCodePoint(((CharacterParseNode) son).getTerminalValue());
            } else {
                stringBuilder.append(((StringParseNode) son).getStringValue());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * A terminal gives a terminal syntax node. A non terminal with one son not white space stands
     * in the syntax node of this son; otherwise its syntax node has the syntax nodes of those sons,
     * those of generated non terminals being replaced by their own sons. Only the names of non
     * terminals written in the grammar are kept.
     */
    private SyntaxNode createSyntaxNode(final IParseNode parseNode, final EnumNodeType enumNodeType,
            final IParseNode[] parseNodes, final int[] notWhiteIndexes, final int matchedNonterminalIdentifier,
            final EnumSource nonTerminalSource) {
        final SyntaxNode syntaxNode;
        if (enumNodeType.isTerminal()) {
            final String value;
            // A terminal node is a CharacterParseNode or a StringParseNode; any other class fails
            // the cast.
            if (parseNode instanceof CharacterParseNode) {
                value = new StringBuilder().appendCodePoint(((CharacterParseNode) parseNode).getTerminalValue())
                        .toString();
            } else {
                value = ((StringParseNode) parseNode).getStringValue();
            }
            syntaxNode = new SyntaxNode(enumNodeType, value, new ArrayList<SyntaxNode>(0));
        } else if (notWhiteIndexes.length == 1 && parseNodes[notWhiteIndexes[0]].getSyntaxNode() != null) {
            syntaxNode = new SyntaxNode(parseNodes[notWhiteIndexes[0]].getSyntaxNode());
        } else {
            // Also reached with a single son not white space that has no syntax node: that son is
            // skipped, and the node gets no sons.
            final List<SyntaxNode> sonList = new ArrayList<SyntaxNode>(notWhiteIndexes.length);
            for (final int index : notWhiteIndexes) {
                final SyntaxNode son = parseNodes[index].getSyntaxNode();
                // Sons created without a syntax node are left out.
                if (son == null) {
                    continue;
                }
                // A son of a generated non terminal, which has no name, and with one alternative
                // is flattened into its sons. Example: sons A and G(B, C) give A, B, C. A son with
                // several alternatives stays whole, so its alternatives are not merged.
                if (!son.isTerminal() && son.getNonTerminalNameSet().isEmpty() && son.getNumberOfAlternative() == 1) {
                    sonList.addAll(son.getSonList());
                } else {
                    sonList.add(son);
                }
            }
            syntaxNode = new SyntaxNode(enumNodeType, null, sonList);
        }
        // A node left without a name is what lets its father flatten it.
        if (EnumSource.GRAMMAR.equals(nonTerminalSource)) {
            syntaxNode.addNonTerminalName(parsingToStringUtil.nonTerminalName(matchedNonterminalIdentifier));
        }
        return syntaxNode;
    }
}
