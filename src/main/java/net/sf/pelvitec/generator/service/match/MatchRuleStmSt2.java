/*
 * Second step of the statement-group template: it reads the StatementDef at notWhiteIndexes[0] and
 * stores it unchanged on the father node, so the group built so far moves up one level.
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
 * second time
 * get StatementsGroup, assign StatementsGroup to father
 */
public class MatchRuleStmSt2 extends AbstractMatchMgrAdapter {

	public MatchRuleStmSt2(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		
		// The cast makes the action fail with a ClassCastException if that child carries any other
		// data type; no other child is read.
		StatementDef statementDef = (StatementDef)
				getUniqData(parseSession, parseNodes[notWhiteIndexes[0]]);		
		
		fatherParseNode.setData(statementDef);
	}
}
