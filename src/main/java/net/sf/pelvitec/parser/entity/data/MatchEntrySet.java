package net.sf.pelvitec.parser.entity.data;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

import net.sf.pelvitec.parser.entity.EnumSource;

/**
 * The reductions possible in one state, of the syntax mode or of the lex mode (token).
 */
public class MatchEntrySet implements Serializable {

    private static final long serialVersionUID = -6370937693519590218L;

    private final boolean token;

    /**
     * Iterates by non terminal identifier, then by length.
     */
    private final Set<MatchEntry> nonTerminalMatchSet = new TreeSet<MatchEntry>();

    public MatchEntrySet(final boolean token) {
        this.token = token;
    }

    public void addMatch(final int nonTerminalIdentifier, final EnumSource nonTerminalSource,
            final EnumSource nodeSource, final int length, final int nodeType, final boolean tokenMatch) {
        // The TreeSet keeps the first entry added for a given non terminal and length. A later one
        // with other sources or node type is dropped.
        nonTerminalMatchSet.add(new MatchEntry(nonTerminalIdentifier, nonTerminalSource, nodeSource, length, nodeType,
                tokenMatch));
    }

    /**
     * @return true if the state has a match.
     */
    public boolean match() {
        return !nonTerminalMatchSet.isEmpty();
    }

    public Set<MatchEntry> getNonTerminalMatchSet() {
        return nonTerminalMatchSet;
    }

    /**
     * @return true for the matches of the lex mode.
     */
    public boolean isToken() {
        return token;
    }
}
