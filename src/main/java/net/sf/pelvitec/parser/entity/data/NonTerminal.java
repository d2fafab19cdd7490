package net.sf.pelvitec.parser.entity.data;

import java.io.Serializable;

import net.sf.pelvitec.parser.entity.EnumSource;

/**
 * A non terminal of a grammar: its name, its match class and whether it is a token or a string token.
 */
public class NonTerminal implements Serializable {

    private static final long serialVersionUID = -5325000461738640384L;

    private final String name;

    private final String matchClassSimpleName;

    private final boolean token;

    private final boolean stringToken;

    private final EnumSource source;

    /**
     * All fields are final and set only here. matchClassSimpleName may be null when there is no
     * match class.
     */
    public NonTerminal(final String name, final String matchClassSimpleName, final boolean token,
            final boolean stringToken, final EnumSource source) {
        this.name = name;
        this.matchClassSimpleName = matchClassSimpleName;
        this.token = token;
        this.stringToken = stringToken;
        this.source = source;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the simple name of the match class, null if none.
     */
    public String getMatchClassSimpleName() {
        return matchClassSimpleName;
    }

    public boolean isToken() {
        return token;
    }

    public boolean isStringToken() {
        return stringToken;
    }

    public EnumSource getSource() {
        return source;
    }
}
