/*
 * Base for nodes built from an operand list. Subclasses read the list field directly.
 * getOperandList hands out that same list, so callers can change the node through it.
 */
package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import java.util.ArrayList;
import java.util.List;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.EnumSource;

/**
 * Base of the grammar nodes made of a list of operands.
 */
public abstract class AbstractGrammarNodeConcat extends OperandGrammarNode {

    /**
     * Starts empty, so a node whose operands were never set reports no operands rather than null.
     */
    protected List<OperandGrammarNode> operandList = new ArrayList<OperandGrammarNode>();

    protected AbstractGrammarNodeConcat(final EnumNodeType nodeType, final EnumSource nodeSource) {
        super(nodeType, nodeSource);
    }

    @Override
    public List<OperandGrammarNode> getOperandList() {
        return operandList;
    }

    public void setOperandList(final List<OperandGrammarNode> operandList) {
        // Copies the argument, so later changes to the caller's list do not reach this node. A
        // null argument throws NullPointerException.
        this.operandList = new ArrayList<OperandGrammarNode>(operandList);
    }
}
