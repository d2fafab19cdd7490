/*
 * Node of type EMPTY. It has no operands and a null range list, so RecognitionPoint counts it
 * complete at index zero.
 */
package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.EnumSource;

/**
 * Nothing.
 */
public class GrammarNodeEmpty extends OperandGrammarNode {

    public GrammarNodeEmpty(final EnumSource nodeSource) {
        super(EnumNodeType.EMPTY, nodeSource);
    }
}
