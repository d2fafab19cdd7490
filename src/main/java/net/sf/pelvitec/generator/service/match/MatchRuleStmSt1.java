/*
 * First step of the statement-group template: it ignores all children and stores a new, empty
 * StatementDef on the father node, which the second step, MatchRuleStmSt2, then passes upward.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/***
 * rule template
 * StatementsGroup  : StatementsGroup CS Statement
 * 
 * first time
 * create StatementsGroup
 */
public class MatchRuleStmSt1 extends AbstractMatchMgrAdapter {

	public MatchRuleStmSt1(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		
		// A fresh instance on each call keeps separate groups from sharing one StatementDef.
		StatementDef statementDef = new StatementDef();
		
		fatherParseNode.setData(statementDef);
	}
}
