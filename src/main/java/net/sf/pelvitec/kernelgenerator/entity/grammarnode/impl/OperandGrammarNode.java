package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import java.util.Collections;
import java.util.List;

import net.sf.pelvitec.kernelgenerator.entity.grammarnode.IGrammarNode;
import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.EnumNonTerminalType;
import net.sf.pelvitec.parser.entity.data.TerminalCharRange;

/**
 * Base of the grammar nodes, which are the operands of one another: the non terminal of the node and
 * what the node is made of, a list of operands or, for a terminal, character ranges. A node whose
 * source is {@link EnumSource#WHITESPACE_INTERMEDIATE} stands for white space where it is an operand.
 */
public abstract class OperandGrammarNode implements IGrammarNode {

    private final EnumNodeType nodeType;

    /**
     * Not final: setNodeSource can make the node stand for white space after construction.
     */
    private EnumSource nodeSource;

    protected String nonTerminalName;

    protected String matchClassSimpleName;

    private EnumNonTerminalType nonTerminalType;

    /**
     * Stays -1 until setNonTerminalIdentifier is called. Until then, all such nodes compare, hash
     * and test equal as one.
     */
    private int nonTerminalIdentifier = -1;

    private EnumSource nonTerminalSource;

    private boolean token;

    private boolean stringToken;

    private boolean subAsToken;

    protected OperandGrammarNode(final EnumNodeType nodeType, final EnumSource nodeSource) {
        this.nodeType = nodeType;
        this.nodeSource = nodeSource;
    }

    public EnumNodeType getNodeType() {
        return nodeType;
    }

    public EnumSource getNodeSource() {
        return nodeSource;
    }

    /**
     * @param nodeSource
     *            WHITESPACE_INTERMEDIATE to make the node stand for white space.
     */
    public void setNodeSource(final EnumSource nodeSource) {
        this.nodeSource = nodeSource;
    }

    @Override
    public void setNonTerminalName(final String nonTerminalName) {
        this.nonTerminalName = nonTerminalName;
    }

    public String getNonTerminalName() {
        return nonTerminalName;
    }

    @Override
    public void setMatchClassSimpleName(final String matchClassSimpleName) {
        this.matchClassSimpleName = matchClassSimpleName;
    }

    public EnumNonTerminalType getNonTerminalType() {
        return nonTerminalType;
    }

    public void setNonTerminalType(final EnumNonTerminalType nonTerminalType) {
        this.nonTerminalType = nonTerminalType;
    }

    @Override
    public void setNonTerminalIdentifier(final int nonTerminalIdentifier, final EnumSource nonTerminalSource) {
        this.nonTerminalIdentifier = nonTerminalIdentifier;
        this.nonTerminalSource = nonTerminalSource;
    }

    @Override
    public int getNonTerminalIdentifier() {
        return nonTerminalIdentifier;
    }

    public EnumSource getNonTerminalSource() {
        return nonTerminalSource;
    }

    @Override
    public void setToken(final boolean token) {
        this.token = token;
    }

    @Override
    public void setStringToken(final boolean stringToken) {
        this.stringToken = stringToken;
    }

    @Override
    public void setSubAsToken(final boolean subAsToken) {
        this.subAsToken = subAsToken;
    }

    /**
     * @return true for a token, set as such or of type TOKEN.
     */
    public boolean isToken() {
        // Either the flag or the type makes a token. Clearing the flag leaves a node of type TOKEN
        // a token.
        return token || EnumNonTerminalType.TOKEN.equals(nonTerminalType);
    }

    /**
     * @return true for a string token, set as such or of type STRING_TOKEN.
     */
    public boolean isStringToken() {
        return stringToken || EnumNonTerminalType.STRING_TOKEN.equals(nonTerminalType);
    }

    public boolean isSubAsToken() {
        return subAsToken;
    }

    /**
     * @return the operands, empty for a terminal or an empty node.
     */
    public List<OperandGrammarNode> getOperandList() {
        // Subclasses made of operands override this. The empty list returned here cannot be
        // modified.
        return Collections.emptyList();
    }

    /**
     * @return the characters a terminal node matches, null for a non terminal node.
     */
    public List<TerminalCharRange> getTerminalCharRangeList() {
        // Null rather than an empty list marks a non terminal. RecognitionPoint.isTerminal tests
        // for exactly this, so a terminal must return a list even when it holds no ranges.
        return null;
    }

    @Override
    public int compareTo(final IGrammarNode grammarNode) {
        // Only the identifier is compared, so two different nodes with the same identifier are
        // equal. Integer.compare avoids the overflow a subtraction could give.
        return Integer.compare(nonTerminalIdentifier, grammarNode.getNonTerminalIdentifier());
    }

    @Override
    public boolean equals(final Object obj) {
        // Kept in line with compareTo and hashCode. Any IGrammarNode with the same identifier is
        // equal, whatever its class.
        return obj instanceof IGrammarNode && compareTo((IGrammarNode) obj) == 0;
    }

    @Override
    public int hashCode() {
        return nonTerminalIdentifier;
    }

    @Override
    public String toString() {
        return new StringBuilder(getClass().getSimpleName()).append(' ').append(nonTerminalName).append(" (")
                .append(nonTerminalIdentifier).append("), ").append(nodeType).append(", match class ")
                .append(matchClassSimpleName).toString();
    }
}
