package net.sf.pelvitec.parser.entity.syntaxnode;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.service.syntaxnode.ISyntaxNodeVisitor;

/**
 * A node of the syntax tree: the parse tree without white space and without the nodes that only
 * pass one son on. One syntax node therefore stands for the names and match identifiers of every
 * parse node it replaces. A terminal syntax node holds the text it matched.
 */
public class SyntaxNode {

    /** Static and shared by all nodes, only to tell nodes apart in traces. */
    private static int nextSyntaxNodeIdentifier = 0;

    private final int myIdentifier;

    private final EnumNodeType nodeType;

    /** text matched, for a terminal only */
    private final String value;

    private final List<SyntaxNode> sonList;

    private final Set<String> nonTerminalNameSet = new LinkedHashSet<String>();

    private final Set<String> matchIdentifierSet = new LinkedHashSet<String>();

    /** shared with the copies of this node, which stand for the same text */
    private final List<SyntaxNode> alternativeList;

    /**
     * @param nodeType
     *            type of the node.
     * @param value
     *            the text matched by a terminal, null for a non terminal.
     * @param sonList
     *            the sons, empty for a terminal.
     */
    public SyntaxNode(final EnumNodeType nodeType, final String value, final List<SyntaxNode> sonList) {
        this.myIdentifier = nextSyntaxNodeIdentifier++;
        this.nodeType = nodeType;
        this.value = value;
        this.sonList = sonList;
        // A fresh list here; only copies made by the other constructor share it.
        this.alternativeList = new LinkedList<SyntaxNode>();
    }

    /**
     * A copy of the node, to stand for one more parse node. It shares the sons and the alternatives
     * of the node, so an alternative added later to either is seen by both.
     */
    public SyntaxNode(final SyntaxNode syntaxNode) {
        this.myIdentifier = nextSyntaxNodeIdentifier++;
        this.nodeType = syntaxNode.nodeType;
        this.value = syntaxNode.value;
        // The sons and alternatives are shared by reference, while the name and identifier sets
        // are copied, so names added afterwards stay on one node only.
        this.sonList = syntaxNode.sonList;
        this.alternativeList = syntaxNode.alternativeList;
        nonTerminalNameSet.addAll(syntaxNode.nonTerminalNameSet);
        matchIdentifierSet.addAll(syntaxNode.matchIdentifierSet);
    }

    public int getMyIdentifier() {
        return myIdentifier;
    }

    public EnumNodeType getNodeType() {
        return nodeType;
    }

    public boolean isTerminal() {
        return nodeType.isTerminal();
    }

    public String getValue() {
        return value;
    }

    public List<SyntaxNode> getSonList() {
        // A read-only view that still follows changes to the shared list.
        return Collections.unmodifiableList(sonList);
    }

    public Set<String> getNonTerminalNameSet() {
        return nonTerminalNameSet;
    }

    public void addNonTerminalName(final String nonTerminalName) {
        nonTerminalNameSet.add(nonTerminalName);
    }

    public Set<String> getMatchIdentifierSet() {
        return matchIdentifierSet;
    }

    /**
     * @param matchIdentifier
     *            a match class name, null is ignored.
     */
    public void addMatchIdentifier(final String matchIdentifier) {
        if (matchIdentifier != null) {
            matchIdentifierSet.add(matchIdentifier);
        }
    }

    /**
     * Adds another syntax tree of the same text.
     */
    public void addAlternative(final SyntaxNode alternative) {
        // Keeps this node out of its own list, which getNumberOfAlternative and accept would
        // otherwise recurse into without end.
        if (alternative != this) {
            alternativeList.add(alternative);
        }
    }

    /**
     * @return 1 plus the number of alternatives of every alternative.
     */
    public int getNumberOfAlternative() {
        // Example: one alternative having an alternative of its own and one having none give 1 + 2
        // + 1 = 4.
        int numberOfAlternative = 1;
        for (final SyntaxNode alternative : alternativeList) {
            numberOfAlternative += alternative.getNumberOfAlternative();
        }
        return numberOfAlternative;
    }

    /**
     * Visits the sons as alternative 0, then each alternative from 1.
     */
    public void accept(final ISyntaxNodeVisitor visitor) {
        // A false beginVisit skips the sons, the alternatives and endVisit.
        if (visitor.beginVisit(this)) {
            // A terminal has no sons, but its alternatives are still visited, from index 1.
            if (!isTerminal()) {
                visitor.beginAlternativeVisit(this, 0);
                for (final SyntaxNode son : sonList) {
                    son.accept(visitor);
                }
                visitor.endAlternativeVisit(this, 0);
            }
            int index = 1;
            for (final SyntaxNode alternative : alternativeList) {
                visitor.beginAlternativeVisit(this, index);
                alternative.accept(visitor);
                visitor.endAlternativeVisit(this, index);
                index++;
            }
            visitor.endVisit(this);
        }
    }
}
