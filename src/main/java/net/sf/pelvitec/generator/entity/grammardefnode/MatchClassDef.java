package net.sf.pelvitec.generator.entity.grammardefnode;

import net.sf.pelvitec.parser.entity.parsenode.data.AbstractParserNodeData;

/**
 * The match class of a rule: "%class Id", or none for "%null".
 */
public class MatchClassDef extends AbstractParserNodeData {

    private final String matchClassName;

    /**
     * No match class.
     */
    public MatchClassDef() {
        // Null stands for "%null": the rule has no match class.
        this(null);
    }

    public MatchClassDef(final String matchClassName) {
        super();
        this.matchClassName = matchClassName;
    }

    /**
     * @return the simple name of the match class, null if none.
     */
    public String getMatchClassName() {
        return matchClassName;
    }
}
