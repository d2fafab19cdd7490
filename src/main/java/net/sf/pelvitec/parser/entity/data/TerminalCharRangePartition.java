/*
 * Callers add (range, element) pairs in any order and then call partition, which recomputes the
 * result from all pairs on every call. The boundaries are the first value of each range and the
 * value after its last. Between two consecutive boundaries no range starts or ends, so the set of
 * covering elements is the same throughout. Gaps that no range covers are left out, and equal
 * neighbours are merged. The cost grows with the number of boundaries times the number of ranges.
 */
package net.sf.pelvitec.parser.entity.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Splits overlapping character ranges, each given with an element, into disjoint ranges, each with
 * the set of elements whose range covers it.
 * 
 * @param <E>
 *            the element type.
 */
public class TerminalCharRangePartition<E> {

    private final List<TerminalCharRange> rangeList = new ArrayList<TerminalCharRange>();

    private final List<E> elementList = new ArrayList<E>();

    public void add(final TerminalCharRange terminalCharRange, final E element) {
        rangeList.add(terminalCharRange);
        elementList.add(element);
    }

    /**
     * @return disjoint ranges in ascending order, each with its elements; neighbouring ranges with
     *         equal element sets are joined.
     */
    public Map<TerminalCharRange, Set<E>> partition() {
        final TreeSet<Integer> boundarySet = new TreeSet<Integer>();
        for (final TerminalCharRange range : rangeList) {
            boundarySet.add(range.getFirstTerminalValue());
            boundarySet.add(range.getLastTerminalValue() + 1);
        }
        final Map<TerminalCharRange, Set<E>> result = new LinkedHashMap<TerminalCharRange, Set<E>>();
        TerminalCharRange previousRange = null;
        Set<E> previousSet = null;
        // With no ranges added there are no boundaries, and the result is an empty map.
        Integer first = boundarySet.isEmpty() ? null : boundarySet.first();
        while (first != null) {
            final Integer next = boundarySet.higher(first);
            // The highest boundary only closes the last interval and never opens one.
            if (next != null) {
                final Set<E> set = new LinkedHashSet<E>();
                for (int index = 0; index < rangeList.size(); index++) {
                    // Testing only the interval's first value is enough, since membership cannot
                    // change before next.
                    if (rangeList.get(index).contains(first)) {
                        set.add(elementList.get(index));
                    }
                }
                if (!set.isEmpty()) {
                    // Merging needs both direct adjacency and equal sets. For example, [10..12]→X
                    // and [13..15]→X give boundaries 10, 13, 16 and one range [10..15]. [10..20]→A
                    // and [15..30]→B give [10..14]{A}, [15..20]{A,B} and [21..30]{B}. A skipped
                    // gap breaks adjacency.
                    if (previousRange != null && previousRange.getLastTerminalValue() == first - 1
                            && previousSet.equals(set)) {
                        // The range is the map key, so the old key is removed before the widened
                        // one is put. The widened key lands last, which keeps ascending order
                        // because it is the newest range.
                        result.remove(previousRange);
                        previousRange = new TerminalCharRange(previousRange.getFirstTerminalValue(), next - 1);
                    } else {
                        previousRange = new TerminalCharRange(first, next - 1);
                        previousSet = set;
                    }
                    result.put(previousRange, previousSet);
                }
            }
            first = next;
        }
        return result;
    }
}
