/*
 * First step of a rule template: it creates an empty StatementDef, copies into it the match class
 * name from the MatchClassDef at notWhiteIndexes[1] and stores it on the father node. It is the
 * counterpart of MatchRuleStm2, which sets the name on an existing StatementDef instead.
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
 * first time
 * gets MatchClassDef, creates StatementDef with its match class name, assigns it to its father parse node
 */
public class MatchRuleStm1 extends AbstractMatchMgrAdapter {

	public MatchRuleStm1(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		
		StatementDef statementDef = new StatementDef();
		
		MatchClassDef matchClassDef = (MatchClassDef)
				getUniqData(parseSession, parseNodes[notWhiteIndexes[1]]);
		
		// Only the name String is copied into the statement, not the MatchClassDef object itself.
		statementDef.setMatchClassName(matchClassDef.getMatchClassName());
		
		fatherParseNode.setData(statementDef);
	}
}
