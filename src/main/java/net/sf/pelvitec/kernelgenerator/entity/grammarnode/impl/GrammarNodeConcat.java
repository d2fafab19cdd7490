/*
 * Node of type CONCAT over the inherited operand list. It is recognized one operand after the
 * other, in list order.
 */
package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.EnumSource;

/**
 * Its operands one after the other.
 */
public class GrammarNodeConcat extends AbstractGrammarNodeConcat {

    public GrammarNodeConcat(final EnumSource nodeSource) {
        super(EnumNodeType.CONCAT, nodeSource);
    }
}
