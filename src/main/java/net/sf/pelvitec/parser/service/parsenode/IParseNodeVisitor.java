package net.sf.pelvitec.parser.service.parsenode;

import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.ParserException;

/**
 * Visitor of parse trees. Alternatives are visited with index 0 for the node's own sons, then 1 to n.
 */
public interface IParseNodeVisitor {

    /**
     * @return true to visit the sons.
     */
    boolean beginVisit(IParseNode parseNode) throws ParserException;

    /**
     * Balances a beginVisit that returned true; AbstractParseNodeVisitor keeps its depth count on
     * this rule.
     */
    void endVisit(IParseNode parseNode) throws ParserException;

    /**
     * Surrounds the visit of the sons of one alternative; endAlternativeVisit gets the same
     * number.
     */
    void beginAlternativeVisit(IParseNode parseNode, int numberOfAlternative);

    void endAlternativeVisit(IParseNode parseNode, int numberOfAlternative);

    /**
     * @return true to skip the alternatives after the first.
     */
    boolean visitFirstAlternativeOnly();
}
