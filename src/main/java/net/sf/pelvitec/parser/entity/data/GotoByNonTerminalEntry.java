package net.sf.pelvitec.parser.entity.data;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Gotos by non terminal of one state. Gotos are added for one mode; {@link #fixLexMode} joins the
 * gotos of the lex mode, so that each non terminal answers its target in both modes.
 */
public class GotoByNonTerminalEntry implements Serializable {

    private static final long serialVersionUID = 1907419155914012434L;

    /** gotos as added, by non terminal identifier */
    private final Map<Integer, ToStateAndWhiteSpaceFlag> gotoMap = new TreeMap<Integer, ToStateAndWhiteSpaceFlag>();

    /** identifiers of the string token non terminals having a goto */
    private final Set<Integer> stringTokenSet = new TreeSet<Integer>();

    /** targets in both modes, indexed by non terminal identifier - 65536 */
    private final ToStateByNonTerminal[] toStateTable;

    /**
     * Filled by fixLexMode with the identifiers that have a goto in either mode, and empty before
     * it runs. It is cleared first, so a second call does not keep identifiers from an earlier
     * one.
     */
    private final Set<Integer> expectedSet = new TreeSet<Integer>();

    public GotoByNonTerminalEntry(final int numberOfNonterminal) {
        this.toStateTable = new ToStateByNonTerminal[numberOfNonterminal];
    }

    public void addGoto(final int nonTerminalIdentifier, final ToStateAndWhiteSpaceFlag toStateAndWhiteSpaceFlag,
            final boolean stringToken) {
        gotoMap.put(nonTerminalIdentifier, toStateAndWhiteSpaceFlag);
        if (stringToken) {
            stringTokenSet.add(nonTerminalIdentifier);
        }
    }

    /**
     * @return the gotos as added, by non terminal identifier.
     */
    public Map<Integer, ToStateAndWhiteSpaceFlag> getGotoMap() {
        return gotoMap;
    }

    /**
     * Sets the targets of both modes: the gotos of this entry in syntax mode, those of the given
     * entry in lex mode.
     */
    public void fixLexMode(final GotoByNonTerminalEntry lexModeEntry) {
        expectedSet.clear();
        expectedSet.addAll(gotoMap.keySet());
        expectedSet.addAll(lexModeEntry.gotoMap.keySet());
        for (final int nonTerminalIdentifier : expectedSet) {
            // A mode with no goto for the identifier passes null on that side. Example: identifier
            // 65539 with only a lex mode goto lands in slot 3 with a null syntax target.
            toStateTable[nonTerminalIdentifier - NonTerminalMap.FIRST_IDENTIFIER] = new ToStateByNonTerminal(gotoMap.get(nonTerminalIdentifier),
                    lexModeEntry.gotoMap.get(nonTerminalIdentifier));
        }
    }

    public Set<Integer> expected() {
        return expectedSet;
    }

    /**
     * @return the targets for the non terminal, null if there is no goto.
     */
    public ToStateByNonTerminal toStateByNonTerminal(final int nonTerminalIdentifier) {
        // Only fixLexMode fills this table, so before it runs every identifier answers null. An
        // identifier below 65536 or past numberOfNonterminal throws
        // ArrayIndexOutOfBoundsException.
        return toStateTable[nonTerminalIdentifier - NonTerminalMap.FIRST_IDENTIFIER];
    }

    /**
     * @return true if there is a goto by a string token non terminal.
     */
    public boolean hasGotoByStringToken() {
        return !stringTokenSet.isEmpty();
    }
}
