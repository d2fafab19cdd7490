package net.sf.pelvitec.kernelgenerator.entity.grammarnode;

import net.sf.pelvitec.parser.entity.EnumSource;

/**
 * A node of a grammar. Every grammar node is a non terminal, registered in the non terminal map.
 * Nodes compare by their non terminal identifier.
 */
public interface IGrammarNode extends Comparable<IGrammarNode> {

    void setNonTerminalName(String nonTerminalName);

    void setToken(boolean token);

    void setStringToken(boolean stringToken);

    /**
     * @param subAsToken
     *            true if all sub nodes are defined as a token (token of tokens).
     */
    void setSubAsToken(boolean subAsToken);

    /**
     * The identifier is stored together with its source.
     */
    void setNonTerminalIdentifier(int nonTerminalIdentifier, EnumSource nonTerminalSource);

    void setMatchClassSimpleName(String matchClassSimpleName);

    /**
     * In OperandGrammarNode this identifier alone decides compareTo, equals and hashCode. It must
     * be set before nodes go into sorted sets or maps.
     */
    int getNonTerminalIdentifier();
}
