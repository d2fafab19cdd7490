package net.sf.pelvitec.generator.entity.grammardefnode;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.pelvitec.generator.service.GrammarDefNodeVisitException;
import net.sf.pelvitec.generator.service.grammardefnode.IGrammarDefVisitor;
import net.sf.pelvitec.parser.entity.parsenode.data.AbstractParserNodeData;

/**
 * A grammar: the statement of every rule by its name, in grammar order, generated terminal rules
 * included.
 */
public class GrammarDef extends AbstractParserNodeData implements IGrammarDefNode {

    /**
     * LinkedHashMap keeps insertion order, so rules iterate in grammar order. Each generated
     * terminal rule comes right after the rule whose statement produced it.
     */
    private final Map<String, StatementDef> statementDefByNonTerminalNameMap = new LinkedHashMap<String, StatementDef>();

    /**
     * The grammar of the rules of the groups, and of the terminal rules their statements generated.
     */
    public GrammarDef(final RulesGroupListDef rulesGroupListDef) {
        super();
        for (final RulesGroupDef rulesGroupDef : rulesGroupListDef.getRulesGroupDefList()) {
            for (final RuleDef ruleDef : rulesGroupDef.getRulesDef().getRuleDefList()) {
                addRuleDef(ruleDef);
            }
        }
    }

    /**
     * Adds the rule, and the terminal rules its statement generated.
     */
    public final void addRuleDef(final RuleDef ruleDef) {
        // put replaces any statement already stored under this name.
        statementDefByNonTerminalNameMap.put(ruleDef.getNonTerminalDefinedName(), ruleDef.getStatementDef());
        for (final RuleDef terminalRuleDef : ruleDef.getStatementDef().getTerminalRuleDefSet()) {
            // Names already present are skipped. A terminal rule shared by several statements is
            // then added, and recursed into, once only.
            if (!statementDefByNonTerminalNameMap.containsKey(terminalRuleDef.getNonTerminalDefinedName())) {
                addRuleDef(terminalRuleDef);
            }
        }
    }

    /**
     * @return the live map of the rule statements by name.
     */
    public Map<String, StatementDef> getStatementDefByNonTerminalNameMap() {
        // Returned without a copy, so changes made by callers change this grammar.
        return statementDefByNonTerminalNameMap;
    }

    /**
     * Visits the statement of every rule.
     */
    @Override
    public void accept(final IGrammarDefVisitor visitor) throws GrammarDefNodeVisitException {
        visitor.beginVisit(this);
        // Map order, so statements are visited in grammar order.
        for (final StatementDef statementDef : statementDefByNonTerminalNameMap.values()) {
            statementDef.accept(visitor);
        }
        visitor.endVisit(this);
    }
}
