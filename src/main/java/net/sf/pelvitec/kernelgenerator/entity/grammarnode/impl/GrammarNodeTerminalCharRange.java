/*
 * Terminal node that matches one character between two bounds. Each bound is set separately after
 * construction, and both are reported as a single range.
 */
package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import java.util.Collections;
import java.util.List;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.TerminalCharRange;

/**
 * One character of a range, both bounds included.
 */
public class GrammarNodeTerminalCharRange extends OperandGrammarNode {

    /**
     * Stays character 0 until set, and likewise the last bound.
     */
    private char firstTerminalValue;

    private char lastTerminalValue;

    public GrammarNodeTerminalCharRange(final EnumSource nodeSource) {
        super(EnumNodeType.CHARACTER_TERMINAL, nodeSource);
    }

    public void setFirstTerminalValue(final char firstTerminalValue) {
        this.firstTerminalValue = firstTerminalValue;
    }

    public void setLastTerminalValue(final char lastTerminalValue) {
        this.lastTerminalValue = lastTerminalValue;
    }

    @Override
    public List<TerminalCharRange> getTerminalCharRangeList() {
        // Bounds 'a' and 'z' give the single range a..z. The bounds are passed on in the order
        // they were set.
        return Collections.singletonList(new TerminalCharRange(firstTerminalValue, lastTerminalValue));
    }
}
