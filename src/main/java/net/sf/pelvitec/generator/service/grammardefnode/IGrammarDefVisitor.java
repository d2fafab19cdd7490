/*
 * Declares the callbacks a walker of a grammar definition tree calls on each kind of node: the
 * whole grammar, its list of rule groups, each rules group, each rule and each statement. Every
 * kind gets a beginVisit and an endVisit. Only the statement's beginVisit returns a value, which
 * tells the walker whether to visit that statement's sons. Any callback may stop the walk by
 * throwing GrammarDefNodeVisitException.
 */
package net.sf.pelvitec.generator.service.grammardefnode;

import net.sf.pelvitec.generator.entity.grammardefnode.GrammarDef;
import net.sf.pelvitec.generator.entity.grammardefnode.RuleDef;
import net.sf.pelvitec.generator.entity.grammardefnode.RulesDef;
import net.sf.pelvitec.generator.entity.grammardefnode.RulesGroupListDef;
import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.generator.service.GrammarDefNodeVisitException;

/**
 * Visitor of grammar definitions.
 */
public interface IGrammarDefVisitor {

    void beginVisit(GrammarDef data) throws GrammarDefNodeVisitException;

    void endVisit(GrammarDef data) throws GrammarDefNodeVisitException;

    void beginVisit(RulesGroupListDef data) throws GrammarDefNodeVisitException;

    void endVisit(RulesGroupListDef data) throws GrammarDefNodeVisitException;

    void beginVisit(RulesDef data) throws GrammarDefNodeVisitException;

    void endVisit(RulesDef data) throws GrammarDefNodeVisitException;

    void beginVisit(RuleDef data) throws GrammarDefNodeVisitException;

    void endVisit(RuleDef data) throws GrammarDefNodeVisitException;

    /**
     * @return true to visit the sons of the statement.
     */
    boolean beginVisit(StatementDef data) throws GrammarDefNodeVisitException;

    void endVisit(StatementDef data) throws GrammarDefNodeVisitException;
}
