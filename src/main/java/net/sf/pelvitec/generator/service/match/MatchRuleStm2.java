/*
 * Second step of the same rule template: instead of creating a statement, it takes the existing
 * StatementDef at notWhiteIndexes[0]. It sets on it the match class name from the MatchClassDef at
 * notWhiteIndexes[2] and passes that statement to the father node.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.MatchClassDef;
import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/***
 * rule template 1
 * prules id %: Statements %;
 * 
 * second time
 * gets StatementDef, sets its match class name, assigns it to its father parse node
 */
public class MatchRuleStm2 extends AbstractMatchMgrAdapter {

	public MatchRuleStm2(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		
		StatementDef statementDef = (StatementDef)
				getUniqData(parseSession, parseNodes[notWhiteIndexes[0]]);		
		
		MatchClassDef matchClassDef =  (MatchClassDef)
				getUniqData(parseSession, parseNodes[notWhiteIndexes[2]]);
		
		// The earlier cast requires the child at notWhiteIndexes[2] to carry a MatchClassDef, such
		// as the ones produced by MatchMClass or MatchMClassId.
		statementDef.setMatchClassName(matchClassDef.getMatchClassName());
		
		fatherParseNode.setData(statementDef);
	}
}
