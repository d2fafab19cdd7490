package net.sf.pelvitec.parser.service.syntaxnode;

import net.sf.pelvitec.parser.entity.syntaxnode.SyntaxNode;

/**
 * Visitor of syntax trees. Alternatives are visited with index 0 for the node's own sons, then 1 to
 * n.
 */
public interface ISyntaxNodeVisitor {

    /**
     * @return true to visit the sons.
     */
    boolean beginVisit(SyntaxNode syntaxNode);

    /**
     * Surrounds the visit of the sons of one alternative; endAlternativeVisit gets the same
     * number.
     */
    void beginAlternativeVisit(SyntaxNode syntaxNode, int numberOfAlternative);

    void endAlternativeVisit(SyntaxNode syntaxNode, int numberOfAlternative);

    void endVisit(SyntaxNode syntaxNode);
}
