package net.sf.pelvitec.generator.entity.grammardefnode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.sf.pelvitec.kernelgenerator.service.GeneratorException;
import net.sf.pelvitec.parser.entity.parsenode.data.AbstractParserNodeData;

/**
 * The rules groups of a grammar, in grammar order; a rule name is defined in one group only.
 */
public class RulesGroupListDef extends AbstractParserNodeData {

    private final List<RulesGroupDef> rulesGroupDefList;

    /**
     * An empty list.
     */
    public RulesGroupListDef() {
        super();
        // Immutable empty list. It is only read, by the copying constructor, and never added to.
        this.rulesGroupDefList = Collections.emptyList();
    }

    public RulesGroupListDef(final RulesGroupDef rulesGroupDef) throws GeneratorException {
        this(new RulesGroupListDef(), rulesGroupDef);
    }

    /**
     * A new list: the groups of the given list, then the group.
     * 
     * @throws GeneratorException
     *             if a rule of the group is already defined in the list.
     */
    public RulesGroupListDef(final RulesGroupListDef rulesGroupListDef, final RulesGroupDef rulesGroupDef)
            throws GeneratorException {
        super();
        // Holds every rule name of the earlier groups. A false result from add below means the
        // name is already defined there, or appears twice in the new group.
        final Set<String> nameSet = new TreeSet<String>();
        for (final RulesGroupDef groupDef : rulesGroupListDef.rulesGroupDefList) {
            for (final RuleDef ruleDef : groupDef.getRulesDef().getRuleDefList()) {
                nameSet.add(ruleDef.getNonTerminalDefinedName());
            }
        }
        for (final RuleDef ruleDef : rulesGroupDef.getRulesDef().getRuleDefList()) {
            if (!nameSet.add(ruleDef.getNonTerminalDefinedName())) {
                throw new GeneratorException(new StringBuilder("rule \"").append(ruleDef.getNonTerminalDefinedName())
                        .append("\" is defined twice").toString());
            }
        }
        // Copies, so the given list object stays unchanged and can still be used elsewhere.
        this.rulesGroupDefList = new ArrayList<RulesGroupDef>(rulesGroupListDef.rulesGroupDefList.size() + 1);
        this.rulesGroupDefList.addAll(rulesGroupListDef.rulesGroupDefList);
        this.rulesGroupDefList.add(rulesGroupDef);
    }

    public List<RulesGroupDef> getRulesGroupDefList() {
        return Collections.unmodifiableList(rulesGroupDefList);
    }
}
