package net.sf.pelvitec.generator.entity.grammardefnode;

import net.sf.pelvitec.parser.entity.parsenode.data.AbstractParserNodeData;

/**
 * An identifier read in a grammar.
 */
public class IdDef extends AbstractParserNodeData {

    private final String identifier;

    public IdDef(final String identifier) {
        super();
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * @return true if the identifier is to be read as a token; no syntax of the grammar sets it.
     */
    public boolean isAsToken() {
        // Always false, so a non terminal statement built from an IdDef is never read as a token.
        return false;
    }
}
