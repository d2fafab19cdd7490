package net.sf.pelvitec.generator.entity.grammardefnode;

import net.sf.pelvitec.parser.entity.parsenode.data.AbstractParserNodeData;

/**
 * One rule of a grammar: a non terminal name and the statement defining it. Rules compare by name.
 */
public class RuleDef extends AbstractParserNodeData implements Comparable<RuleDef> {

    private final String nonTerminalDefinedName;

    private final StatementDef statementDef;

    /** true for token, string token and generated terminal rules */
    private final boolean lexical;

    public RuleDef(final String nonTerminalDefinedName, final StatementDef statementDef, final boolean lexical) {
        super();
        this.nonTerminalDefinedName = nonTerminalDefinedName;
        this.statementDef = statementDef;
        this.lexical = lexical;
    }

    public String getNonTerminalDefinedName() {
        return nonTerminalDefinedName;
    }

    public StatementDef getStatementDef() {
        return statementDef;
    }

    public boolean isLexical() {
        return lexical;
    }

    @Override
    public int compareTo(final RuleDef ruleDef) {
        // Order, equality and hash use the name alone. Two rules with the same name and different
        // statements count as equal, and sorted sets keep only the first one added.
        return nonTerminalDefinedName.compareTo(ruleDef.nonTerminalDefinedName);
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof RuleDef && compareTo((RuleDef) obj) == 0;
    }

    @Override
    public int hashCode() {
        return nonTerminalDefinedName.hashCode();
    }
}
