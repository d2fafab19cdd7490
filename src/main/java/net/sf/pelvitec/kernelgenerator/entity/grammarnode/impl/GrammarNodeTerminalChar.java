/*
 * Terminal node that matches one character. The value is set after construction and is reported as
 * a range whose two bounds are equal.
 */
package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import java.util.Collections;
import java.util.List;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.TerminalCharRange;

/**
 * One character.
 */
public class GrammarNodeTerminalChar extends OperandGrammarNode {

    /**
     * Stays character 0 until setTerminalValue is called.
     */
    private char terminalValue;

    public GrammarNodeTerminalChar(final EnumSource nodeSource) {
        super(EnumNodeType.CHARACTER_TERMINAL, nodeSource);
    }

    public void setTerminalValue(final char terminalValue) {
        this.terminalValue = terminalValue;
    }

    @Override
    public List<TerminalCharRange> getTerminalCharRangeList() {
        // For 'a' this gives the single range a..a. A non-null list is what marks the node as a
        // terminal.
        return Collections.singletonList(new TerminalCharRange(terminalValue, terminalValue));
    }
}
