/*
 * An immutable reduction entry whose order, equality and hash use only the matched non terminal
 * identifier and the length. In a TreeSet such as MatchEntrySet, two entries with the same pair
 * but different sources, node type or token flag therefore count as one, and the later add is
 * ignored. The other fields are carried along for whoever applies the reduction.
 */
package net.sf.pelvitec.parser.entity.data;

import java.io.Serializable;

import net.sf.pelvitec.parser.entity.EnumSource;

/**
 * A reduction possible in a state: the non terminal matched, the length reduced and the type of node
 * to create.
 */
public class MatchEntry implements Comparable<MatchEntry>, Serializable {

    private static final long serialVersionUID = 2772838412096425317L;

    private final int matchedNonTerminalIdentifier;

    private final EnumSource nonTerminalSource;

    private final EnumSource nodeSource;

    private final int length;

    private final int nodeType;

    private final boolean token;

    public MatchEntry(final int matchedNonTerminalIdentifier, final EnumSource nonTerminalSource,
            final EnumSource nodeSource, final int length, final int nodeType, final boolean token) {
        this.matchedNonTerminalIdentifier = matchedNonTerminalIdentifier;
        this.nonTerminalSource = nonTerminalSource;
        this.nodeSource = nodeSource;
        this.length = length;
        this.nodeType = nodeType;
        this.token = token;
    }

    public int getMatchedNonTerminalIdentifier() {
        return matchedNonTerminalIdentifier;
    }

    public EnumSource getNonTerminalSource() {
        return nonTerminalSource;
    }

    public EnumSource getNodeSource() {
        return nodeSource;
    }

    public int getLength() {
        return length;
    }

    public int getNodeType() {
        return nodeType;
    }

    public boolean isToken() {
        return token;
    }

    @Override
    public int compareTo(final MatchEntry matchEntry) {
        // Integer.compare is used instead of subtraction, so that the sign cannot flip on
        // overflow. For example, for (65537, 1) against (65537, 3) the identifiers tie, and the
        // lengths give -1.
        int compareTo = Integer.compare(matchedNonTerminalIdentifier, matchEntry.matchedNonTerminalIdentifier);
        if (compareTo == 0) {
            compareTo = Integer.compare(length, matchEntry.length);
        }
        return compareTo;
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality follows compareTo, so sorted and hashed collections agree on which entries are
        // duplicates.
        return obj instanceof MatchEntry && compareTo((MatchEntry) obj) == 0;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal entries hash alike. For example,
        // identifier 65536 with length 2 gives 31 * 65536 + 2 = 2031618.
        return 31 * matchedNonTerminalIdentifier + length;
    }
}
