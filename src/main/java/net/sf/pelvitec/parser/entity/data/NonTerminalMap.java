package net.sf.pelvitec.parser.entity.data;

import java.util.HashMap;
import java.util.Map;
import java.util.LinkedHashMap;

import net.sf.pelvitec.parser.entity.EnumSource;

import org.apache.log4j.Logger;

/**
 * Registry of the non terminals of a grammar. Identifiers are dense from 65536: identifier = 65536
 * + index of creation. A non terminal created without a name is given one.
 */
public class NonTerminalMap {

    private static final Logger LOGGER = Logger.getLogger(NonTerminalMap.class);

    /** non terminal identifiers start at 65536 */
    public static final int FIRST_IDENTIFIER = 65536;

    /**
     * Insertion order follows creation, so iteration runs in ascending identifier order.
     */
    private final Map<Integer, NonTerminal> nonTerminalByIdentifierMap = new LinkedHashMap<Integer, NonTerminal>();

    /**
     * Registering the same name twice leaves both non terminals in the identifier map, but this
     * map answers only the later identifier.
     */
    private final Map<String, Integer> identifierByNameMap = new HashMap<String, Integer>();

    /**
     * Registers a non terminal of the given type.
     * 
     * @param nonTerminalName
     *            the name, null to have one given.
     * @return the identifier of the new non terminal.
     */
    public int createNonTerminalIdentifier(final String nonTerminalName, final String matchClassSimpleName,
            final EnumNonTerminalType nonTerminalType, final EnumSource nonTerminalSource) {
        // SYNTAX sets neither flag, while TOKEN and STRING_TOKEN each set only their own.
        return createNonTerminalIdentifier(nonTerminalName, matchClassSimpleName,
                EnumNonTerminalType.TOKEN.equals(nonTerminalType),
                EnumNonTerminalType.STRING_TOKEN.equals(nonTerminalType), nonTerminalSource);
    }

    /**
     * Registers a non terminal.
     * 
     * @param nonTerminalName
     *            the name, null to have one given.
     * @return the identifier of the new non terminal.
     */
    public int createNonTerminalIdentifier(final String nonTerminalName, final String matchClassName,
            final boolean token, final boolean stringToken, final EnumSource nonTerminalSource) {
        // Numbering is dense: the third non terminal created gets 65536 + 2 = 65538, and without a
        // name it is called nonTerminal#2.
        final int nonTerminalIdentifier = FIRST_IDENTIFIER + nonTerminalByIdentifierMap.size();
        final String name = nonTerminalName == null ? "nonTerminal#" + (nonTerminalIdentifier - FIRST_IDENTIFIER)
                : nonTerminalName;
        identifierByNameMap.put(name, nonTerminalIdentifier);
        nonTerminalByIdentifierMap.put(nonTerminalIdentifier, new NonTerminal(name, matchClassName, token,
                stringToken, nonTerminalSource));
        // The guard skips building the message when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuilder("non terminal ").append(nonTerminalIdentifier).append(' ').append(name)
                    .toString());
        }
        return nonTerminalIdentifier;
    }

    public int numberOfNonterminal() {
        return nonTerminalByIdentifierMap.size();
    }

    /**
     * @return the live map of the non terminals by identifier.
     */
    public Map<Integer, NonTerminal> getNonTerminalByIdentifierMap() {
        return nonTerminalByIdentifierMap;
    }

    /**
     * @return the non terminal, null if the identifier is unknown.
     */
    public NonTerminal nonTerminal(final int nonTerminalIdentifier) {
        return nonTerminalByIdentifierMap.get(nonTerminalIdentifier);
    }

    /**
     * @return the simple name of the match class, null if none.
     */
    public String nonTerminalMatchClassSimpleName(final int nonTerminalIdentifier) {
        // Throws NullPointerException for an unknown identifier, since nonTerminal then returns
        // null.
        return nonTerminal(nonTerminalIdentifier).getMatchClassSimpleName();
    }
}
