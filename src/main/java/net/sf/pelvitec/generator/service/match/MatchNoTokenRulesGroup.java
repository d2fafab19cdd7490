/*
 * Reduce action that builds a named rules group: the identifier from the IdDef at
 * notWhiteIndexes[1] and the RulesDef at notWhiteIndexes[3] form a RulesGroupDef stored on the
 * father node.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.IdDef;
import net.sf.pelvitec.generator.entity.grammardefnode.RulesDef;
import net.sf.pelvitec.generator.entity.grammardefnode.RulesGroupDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/***
 * NoToken RulesGroupDef: Rules_group
 * gets IdDef, RulesDef, assigns a RulesGroupDef to its father parse node
 *
 */
public class MatchNoTokenRulesGroup extends AbstractMatchMgrAdapter {

	public MatchNoTokenRulesGroup(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		
		// Entries 0 and 2 are not read, so the group takes only its name and its rules from the
		// matched children. Only the identifier String, not the IdDef, goes into the group.
		IdDef idDef = (IdDef)    getUniqData(parseSession, parseNodes[notWhiteIndexes[1]]);
		RulesDef rulesDef = (RulesDef) getUniqData(parseSession, parseNodes[notWhiteIndexes[3]]);
		
		RulesGroupDef rulesGroupDef = new RulesGroupDef(idDef.getIdentifier(), rulesDef);
		
		fatherParseNode.setData(rulesGroupDef);
	}
}
