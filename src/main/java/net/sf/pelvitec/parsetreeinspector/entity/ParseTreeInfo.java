/*
 * Pairs the root of a component tree with a map from integer identifier to NonTerminal.
 * ParseTreeToXML serializes this pair and ParseTreeFromXml reads it back. Both fields are fixed at
 * construction.
 */
package net.sf.pelvitec.parsetreeinspector.entity;

import java.util.Map;

import net.sf.pelvitec.parser.entity.data.NonTerminal;

public class ParseTreeInfo {

    private final ParseNodeComponent rootNode;
    private final Map<Integer,NonTerminal> nonTerminalByIdentifierMap;

    public ParseTreeInfo(final ParseNodeComponent rootNode,final Map<Integer, NonTerminal> nonTerminalByIdentifierMap) {
        this.rootNode = rootNode;
        this.nonTerminalByIdentifierMap = nonTerminalByIdentifierMap;
    }

    public ParseNodeComponent getRootNode() {
        return rootNode;
    }

    public Map<Integer, NonTerminal> getNonTerminalByIdentifierMap() {
        return nonTerminalByIdentifierMap;
    }
}
