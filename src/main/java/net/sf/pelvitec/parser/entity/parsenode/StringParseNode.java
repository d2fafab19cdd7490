package net.sf.pelvitec.parser.entity.parsenode;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.ParseSession;

/**
 * Terminal holding a string value: a string token, or the characters of a string read one by one.
 */
public class StringParseNode extends AbstractTerminalParseNode {

    /**
     * Fixed at construction. The node type is always STRING_TERMINAL.
     */
    private final String stringValue;

    public StringParseNode(final String stringValue, final int grammarSymbolIdentifier,
            final ParseSession parseSession, final int parseStackId) {
        super(EnumNodeType.STRING_TERMINAL, grammarSymbolIdentifier, parseSession, parseStackId);
        this.stringValue = stringValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    /**
     * Throws like the base class, so string nodes are compared by identity too.
     */
    @Override
    public int hashCode() {
        throw new UnsupportedOperationException("needs hashcode");
    }

    @Override
    public boolean equals(final Object obj) {
        throw new UnsupportedOperationException("needs equals");
    }
}
