/*
 * Builds one-character terminal grammar nodes through a single shared instance and registers each
 * one as a new non terminal in the given map. The node gets its type and match class first. It
 * then gets the identifier that the map creates for it, then the name read back from the map, and
 * last its character.
 */
package net.sf.pelvitec.kernelgenerator.service.grammarnode;

import net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl.GrammarNodeTerminalChar;
import net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl.OperandGrammarNode;
import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.EnumNonTerminalType;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;

/**
 * Creates grammar nodes registered in a non terminal map.
 */
public final class GrammarNodeFactory {

    /**
     * Created eagerly, and the class has no fields, so the one instance can be shared by any
     * caller.
     */
    private static final GrammarNodeFactory INSTANCE = new GrammarNodeFactory();

    public static GrammarNodeFactory getInstance() {
        return INSTANCE;
    }

    private GrammarNodeFactory() {
    }

    /**
     * @return a new one character node, registered in the map.
     */
    public OperandGrammarNode newGrammarNodeTerminalChar(final NonTerminalMap nonTerminalMap,
            final String nonTerminalName, final String matchClassSimpleName, final char terminalValue,
            final EnumSource nonTerminalSource, final EnumSource nodeSource, final EnumNonTerminalType nonTerminalType) {
        final GrammarNodeTerminalChar grammarNodeTerminalChar = new GrammarNodeTerminalChar(nodeSource);
        grammarNodeTerminalChar.setNonTerminalType(nonTerminalType);
        grammarNodeTerminalChar.setMatchClassSimpleName(matchClassSimpleName);
        // Each call registers a new identifier. The map does not look up the name first, so a
        // repeated name gets a second identifier, and its name entry then points to the newer one.
        final int nonTerminalIdentifier = nonTerminalMap.createNonTerminalIdentifier(nonTerminalName,
                matchClassSimpleName, nonTerminalType, nonTerminalSource);
        grammarNodeTerminalChar.setNonTerminalIdentifier(nonTerminalIdentifier, nonTerminalSource);
        // The name is read back from the map rather than passed through, because a null name is
        // replaced there by a generated one.
        grammarNodeTerminalChar.setNonTerminalName(nonTerminalMap.nonTerminal(nonTerminalIdentifier).getName());
        grammarNodeTerminalChar.setTerminalValue(terminalValue);
        return grammarNodeTerminalChar;
    }
}
