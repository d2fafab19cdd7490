package net.sf.pelvitec.parser.entity.parsenode;

import java.util.List;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.parsenode.data.IParseNodeData;
import net.sf.pelvitec.parser.entity.parsenode.status.IParseNodeInErrorStatus;
import net.sf.pelvitec.parser.entity.syntaxnode.SyntaxNode;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.IMatchMgr;
import net.sf.pelvitec.parser.service.parsenode.IParseNodeVisitor;
import net.sf.pelvitec.parser.service.parsenode.TooMuchAlternativeParserException;

/**
 * A node of the parse tree: a non terminal node holds its sons and its alternatives, a terminal node
 * a character or a string. Data is computed bottom-up by the match managers, when asked.
 */
public interface IParseNode {

    /**
     * True once the data by alternative has been set.
     */
    boolean hasDataComputed();

    IMatchMgr getMatchMgr();

    void setData(IParseNodeData data) throws ParserException;

    /**
     * Builds the data by alternative from the data of this node.
     */
    void setData() throws ParserException;

    int getParseStackId();

    int getMyIdentifier();

    EnumNodeType getParseNodeType();

    int getGrammarSymbolIdentifier();

    boolean isWhiteSpace();

    void setWhiteSpace(boolean isWhiteSpace);

    boolean isNonTerminal();

    boolean isTerminal();

    void setInTextInformation(String fileName, int beginLineNumber, int beginColumnNumber, int endLineNumber,
            int endColumnNumber);

    String getFileName();

    int getBeginLineNumber();

    int getEndLineNumber();

    int getBeginColumnNumber();

    int getEndColumnNumber();

    boolean isInError();

    List<IParseNodeInErrorStatus> getErrorStatusList();

    void addErrorStatus(IParseNode[] sonParseNodeArray);

    void addErrorStatus(IParseNodeInErrorStatus errorStatus);

    IParseNode[] getSonParseNodes();

    /**
     * Count of parses this node stands for, at least 1 for a non terminal.
     */
    int getNumberOfAlternative();

    IParseNode[] getAlternativeParseNodeArray();

    /**
     * Drops the sons. After this, assertSonReferenced throws.
     */
    void unreferenceSon();

    void assertSonReferenced() throws ParserException;

    /**
     * Computes data for the subtree only if it is not yet computed.
     */
    void checkDataComputed() throws ParserException;

    void computeData() throws ParserException;

    /**
     * Adds an alternative parse of the same symbol and text.
     * 
     * @return false if the alternative is this node itself.
     */
    boolean setAlternativeParseNode(IParseNode newAlternativePN, int maxNumberOfAlternative) throws ParserException,
            TooMuchAlternativeParserException;

    /**
     * Only valid for a node with exactly one alternative.
     */
    IParseNodeData getUniqData() throws ParserException;

    /**
     * One entry per alternative, where index 0 is this node's own data. May be null when no data
     * was set.
     */
    IParseNodeData[] getDataByAlternative() throws ParserException;

    void accept(IParseNodeVisitor parseVisitor) throws ParserException;

    /**
     * @param matchIdentifier
     *            the match class name of the non terminal of this node, null if none.
     */
    void setMatchIdentifier(String matchIdentifier);

    /**
     * Marks this node as the one matching the whole input.
     */
    void setMatchAll();

    /**
     * @return the syntax node of this node, null when syntax nodes are not computed.
     */
    SyntaxNode getSyntaxNode();
}
