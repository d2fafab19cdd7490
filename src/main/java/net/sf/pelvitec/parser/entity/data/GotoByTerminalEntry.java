package net.sf.pelvitec.parser.entity.data;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Gotos by terminal of one state. Gotos are added for one mode; {@link #fixLexMode} joins the gotos
 * of the lex mode, so that each disjoint range answers its target in both modes.
 */
public class GotoByTerminalEntry implements Serializable {

    private static final long serialVersionUID = -3590436045924522024L;

    /** gotos as added, by disjoint range */
    private final TreeMap<TerminalCharRange, Integer> gotoMap = new TreeMap<TerminalCharRange, Integer>();

    /** targets in both modes, by disjoint range */
    private final TreeMap<TerminalCharRange, ToStateByTerminal> toStateMap = new TreeMap<TerminalCharRange, ToStateByTerminal>();

    public void addGoto(final TerminalCharRange terminalCharRange, final int toStateIdentifier) {
        gotoMap.put(terminalCharRange, toStateIdentifier);
    }

    /**
     * Sets the targets of both modes: the gotos of this entry in syntax mode, those of the given
     * entry in lex mode.
     */
    public void fixLexMode(final GotoByTerminalEntry lexModeEntry) {
        // syntax mode targets are kept as n >= 0, lex mode ones as -1 - n
        final TerminalCharRangePartition<Integer> partition = new TerminalCharRangePartition<Integer>();
        for (final Map.Entry<TerminalCharRange, Integer> entry : gotoMap.entrySet()) {
            partition.add(entry.getKey(), entry.getValue());
        }
        for (final Map.Entry<TerminalCharRange, Integer> entry : lexModeEntry.gotoMap.entrySet()) {
            // Moving lex targets into the negatives lets both modes share one partition and still
            // stay apart. Lex target 0 is stored as -1 and target 5 as -6, and -1 - (-6) gives 5
            // back.
            partition.add(entry.getKey(), -1 - entry.getValue());
        }
        toStateMap.clear();
        for (final Map.Entry<TerminalCharRange, Set<Integer>> entry : partition.partition().entrySet()) {
            // -1 stays when the range has no target in that mode, for example a range covered only
            // by syntax mode gotos.
            int syntaxMode = -1;
            int lexMode = -1;
            for (final int target : entry.getValue()) {
                if (target >= 0) {
                    syntaxMode = target;
                } else {
                    lexMode = -1 - target;
                }
            }
            toStateMap.put(entry.getKey(), new ToStateByTerminal(syntaxMode, lexMode));
        }
    }

    public Set<TerminalCharRange> expected() {
        return toStateMap.keySet();
    }

    /**
     * @return the targets for the terminal, null if there is no goto.
     */
    public ToStateByTerminal toState(final int terminalIdentifier) {
        // Looks up the entry whose key compares equal to the one-character range. Only toStateMap
        // is searched, so nothing is found before fixLexMode runs.
        return toStateMap.get(new TerminalCharRange(terminalIdentifier, terminalIdentifier));
    }

    public boolean hasGoto() {
        return !toStateMap.isEmpty();
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        // Prints the gotos as added for this mode, not the joined ranges of both modes.
        for (final Map.Entry<TerminalCharRange, Integer> entry : gotoMap.entrySet()) {
            stringBuilder.append("by ").append(entry.getKey()).append(" goto ").append(entry.getValue()).append('\n');
        }
        return stringBuilder.toString();
    }
}
