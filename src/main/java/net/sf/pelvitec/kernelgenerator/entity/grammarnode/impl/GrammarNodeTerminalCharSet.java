/*
 * Terminal node that matches any character code in a set. The codes are reported as ranges, with
 * consecutive codes joined into one.
 */
package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.TerminalCharRange;

/**
 * One character of a set.
 */
public class GrammarNodeTerminalCharSet extends OperandGrammarNode {

    /**
     * A TreeSet keeps the codes ascending and without duplicates, which the joining loop below
     * relies on.
     */
    private final Set<Integer> charValueSet = new TreeSet<Integer>();

    public GrammarNodeTerminalCharSet(final EnumSource nodeSource) {
        super(EnumNodeType.CHARACTER_TERMINAL, nodeSource);
    }

    /**
     * Replaces the contents rather than the reference, so the field stays a sorted set whatever
     * kind of set is passed in.
     */
    public void setCharValueSet(final Set<Integer> charValueSet) {
        this.charValueSet.clear();
        this.charValueSet.addAll(charValueSet);
    }

    /**
     * @return the characters of the set, following ones joined in one range.
     */
    @Override
    public List<TerminalCharRange> getTerminalCharRangeList() {
        final List<TerminalCharRange> list = new ArrayList<TerminalCharRange>();
        // A first of -1 means no range is open yet.
        int first = -1;
        int last = -1;
        for (final int value : charValueSet) {
            // A code that does not follow the last one closes the open range and starts a new one.
            // For {97, 98, 99, 101} this gives 97..99, then 101..101.
            if (value != last + 1 || first == -1) {
                if (first != -1) {
                    list.add(new TerminalCharRange(first, last));
                }
                first = value;
            }
            last = value;
        }
        // Closes the last open range. An empty set returns an empty list, which still marks the
        // node as a terminal.
        if (first != -1) {
            list.add(new TerminalCharRange(first, last));
        }
        return list;
    }
}
