package net.sf.pelvitec.generator.entity.grammardefnode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sf.pelvitec.kernelgenerator.service.GeneratorException;
import net.sf.pelvitec.parser.entity.parsenode.data.AbstractParserNodeData;

/**
 * The rules of a rules group, in grammar order, each name once.
 */
public class RulesDef extends AbstractParserNodeData {

    private final List<RuleDef> ruleDefList;

    public RulesDef(final RuleDef ruleDef) throws GeneratorException {
        this(Collections.<RuleDef> emptyList(), ruleDef);
    }

    /**
     * A new list: the rules of the given list, then the rule.
     * 
     * @throws GeneratorException
     *             if the list has a rule of the same name.
     */
    public RulesDef(final RulesDef rulesDef, final RuleDef ruleDef) throws GeneratorException {
        this(rulesDef.ruleDefList, ruleDef);
    }

    private RulesDef(final List<RuleDef> ruleDefList, final RuleDef ruleDef) throws GeneratorException {
        super();
        // contains uses RuleDef.equals, which compares names only. A second rule with an existing
        // name is refused whatever its statement is.
        if (ruleDefList.contains(ruleDef)) {
            throw new GeneratorException(new StringBuilder("rule \"").append(ruleDef.getNonTerminalDefinedName())
                    .append("\" is defined twice").toString());
        }
        // A new list is built each time, so the given RulesDef stays unchanged. Adding n rules one
        // at a time copies about n * n / 2 elements in total.
        this.ruleDefList = new ArrayList<RuleDef>(ruleDefList.size() + 1);
        this.ruleDefList.addAll(ruleDefList);
        this.ruleDefList.add(ruleDef);
    }

    public List<RuleDef> getRuleDefList() {
        return Collections.unmodifiableList(ruleDefList);
    }
}
