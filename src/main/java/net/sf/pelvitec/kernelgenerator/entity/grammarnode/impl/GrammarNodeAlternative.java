/*
 * Node of type ALTERNATIVE over the inherited operand list. RecognitionPoint counts it complete
 * after any one operand.
 */
package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.EnumSource;

/**
 * One of its operands.
 */
public class GrammarNodeAlternative extends AbstractGrammarNodeConcat {

    public GrammarNodeAlternative(final EnumSource nodeSource) {
        super(EnumNodeType.ALTERNATIVE, nodeSource);
    }
}
