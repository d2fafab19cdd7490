package net.sf.pelvitec.generator.entity.grammardefnode;

import net.sf.pelvitec.parser.entity.parsenode.data.AbstractParserNodeData;

/**
 * A group of rules sharing their white space rule: a syntax group is named by its white space rule,
 * a token group has none (""). Every statement of the rules, sons included, takes that name.
 */
public class RulesGroupDef extends AbstractParserNodeData {

    /**
     * The empty string, not null, marks a token group as having no white space rule.
     */
    private static final String NO_WHITE_SPACE = "";

    private final String whiteSpaceNonTerminalName;

    private final RulesDef rulesDef;

    /**
     * A syntax group.
     * 
     * @param whiteSpaceNonTerminalName
     *            the white space rule of the statements.
     */
    public RulesGroupDef(final String whiteSpaceNonTerminalName, final RulesDef rulesDef) {
        super();
        this.whiteSpaceNonTerminalName = whiteSpaceNonTerminalName;
        this.rulesDef = rulesDef;
        // Runs in the constructor and overwrites any white space name the statements already had.
        for (final RuleDef ruleDef : rulesDef.getRuleDefList()) {
            setWhiteSpaceNonTerminalName(ruleDef.getStatementDef());
        }
    }

    /**
     * A token group, without white space.
     */
    public RulesGroupDef(final RulesDef rulesDef) {
        this(NO_WHITE_SPACE, rulesDef);
    }

    private void setWhiteSpaceNonTerminalName(final StatementDef statementDef) {
        statementDef.setWhiteSpaceNonTerminalName(whiteSpaceNonTerminalName);
        // Only alternatives, concatenations and sets of terminal have son nodes to reach. A char
        // set holds plain values, and the other types have no sons.
        switch (statementDef.getStatementDefType()) {
        case ALTERNATIVE:
        case CONCAT:
            for (final StatementDef son : statementDef.getOperandList()) {
                setWhiteSpaceNonTerminalName(son);
            }
            break;
        case TERMINAL_SET_OF_TERMINAL:
            for (final StatementDef son : statementDef.getSetOfTerminal()) {
                setWhiteSpaceNonTerminalName(son);
            }
            break;
        default:
            break;
        }
    }

    public RulesDef getRulesDef() {
        return rulesDef;
    }
}
