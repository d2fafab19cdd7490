package net.sf.pelvitec.parser.entity.data;

import java.io.Serializable;
import java.util.Map;

/**
 * The lexer of the string tokens: a deterministic automaton over disjoint character ranges, starting
 * in state 0. Each state tells which string tokens end when the automaton reaches it.
 */
public class LexerData implements Serializable {

    private static final long serialVersionUID = -8018584591101669946L;

    /** by state, the disjoint ranges in ascending order */
    private final TerminalCharRange[][] rangeTable;

    /** by state, the target of each range */
    private final int[][] toStateTable;

    /** by state, the identifiers of the string tokens recognized */
    private final int[][] recognizedTable;

    public LexerData(final int numberOfState) {
        this.rangeTable = new TerminalCharRange[numberOfState][];
        this.toStateTable = new int[numberOfState][];
        this.recognizedTable = new int[numberOfState][];
    }

    /**
     * @param gotoMap
     *            the targets by disjoint range, in ascending order.
     * @param recognized
     *            the identifiers of the string tokens recognized in the state.
     */
    public void setState(final int stateNumber, final Map<TerminalCharRange, Integer> gotoMap, final int[] recognized) {
        // keySet and values of the same map iterate in the same order, so index i of both arrays
        // belongs to the same range.
        rangeTable[stateNumber] = gotoMap.keySet().toArray(new TerminalCharRange[gotoMap.size()]);
        toStateTable[stateNumber] = new int[gotoMap.size()];
        int index = 0;
        for (final int toState : gotoMap.values()) {
            toStateTable[stateNumber][index++] = toState;
        }
        // Stores the caller's array itself.
        recognizedTable[stateNumber] = recognized;
    }

    /**
     * @return the state reached by the character, -1 if none.
     */
    public int toState(final int stateNumber, final int character) {
        // A state never passed to setState has a null row and throws NullPointerException here.
        final TerminalCharRange[] ranges = rangeTable[stateNumber];
        int low = 0;
        int high = ranges.length - 1;
        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even if low + high overflows int.
            final int middle = (low + high) >>> 1;
            final TerminalCharRange range = ranges[middle];
            // The binary search needs the ranges ascending and disjoint. Example: with ranges
            // [10,19] and [30,39], character 35 takes the second target, and character 25 falls
            // between them and gives -1.
            if (character < range.getFirstTerminalValue()) {
                high = middle - 1;
            } else if (character > range.getLastTerminalValue()) {
                low = middle + 1;
            } else {
                return toStateTable[stateNumber][middle];
            }
        }
        return -1;
    }

    /**
     * @return the identifiers of the string tokens that end when the state is reached.
     */
    public int[] getRecognized(final int stateNumber) {
        return recognizedTable[stateNumber];
    }
}
