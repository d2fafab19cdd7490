package net.sf.pelvitec.kernelgenerator.entity.grammarnode;

import java.util.Collections;
import java.util.List;

import net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl.OperandGrammarNode;
import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.EnumSource;

/**
 * A reference to another non terminal by its name. Once joined to the node defining that name, it
 * has that node as its only operand.
 */
public class GrammarNodeNull extends OperandGrammarNode {

    private final String referencedNonTerminalName;

    private OperandGrammarNode referencedGrammarNode;

    public GrammarNodeNull(final String referencedNonTerminalName) {
        // Typed CONCAT so a recognition point walks its one operand like a one-symbol
        // concatenation.
        super(EnumNodeType.CONCAT, EnumSource.GRAMMAR);
        this.referencedNonTerminalName = referencedNonTerminalName;
    }

    public String getReferencedNonTerminalName() {
        return referencedNonTerminalName;
    }

    /**
     * Joins this reference to the node defining the referenced name.
     */
    public void setReferencedGrammarNode(final OperandGrammarNode referencedGrammarNode) {
        this.referencedGrammarNode = referencedGrammarNode;
    }

    @Override
    public List<OperandGrammarNode> getOperandList() {
        // Before setReferencedGrammarNode is called, this list holds one null element rather than
        // none, so its size is 1 both before and after joining.
        return Collections.singletonList(referencedGrammarNode);
    }
}
