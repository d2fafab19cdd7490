/*
 * Terminal node whose ranges are those of all its operands, appended in operand order. Overlapping
 * or adjacent ranges are not merged.
 */
package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import java.util.ArrayList;
import java.util.List;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.TerminalCharRange;

/**
 * One character of any of its operands, which are terminals: characters, ranges and sets.
 */
public class GrammarNodeTerminalSetOfTerminal extends AbstractGrammarNodeConcat {

    public GrammarNodeTerminalSetOfTerminal(final EnumSource nodeSource) {
        super(EnumNodeType.CHARACTER_TERMINAL, nodeSource);
    }

    @Override
    public List<TerminalCharRange> getTerminalCharRangeList() {
        final List<TerminalCharRange> list = new ArrayList<TerminalCharRange>();
        // Each operand must be a terminal. A non-terminal operand returns null, and addAll then
        // throws NullPointerException.
        for (final OperandGrammarNode operand : operandList) {
            list.addAll(operand.getTerminalCharRangeList());
        }
        return list;
    }
}
