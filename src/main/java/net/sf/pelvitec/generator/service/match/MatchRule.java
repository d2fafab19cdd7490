/*
 * Reduce action that completes a rule. It takes the rule name from the IdDef at notWhiteIndexes[0]
 * and the body StatementDef at notWhiteIndexes[2], builds a RuleDef from them and stores it on the
 * father node.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.IdDef;
import net.sf.pelvitec.generator.entity.grammardefnode.RuleDef;
import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/***
 * prules id %: Statements %;
 * 
 * gets IdDef, StatementDef, assigns a RuleDef to its father parse node
 */
public class MatchRule extends AbstractMatchMgrAdapter {

	public MatchRule(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		
		IdDef idDef = (IdDef) getUniqData(parseSession, parseNodes[notWhiteIndexes[0]]);
		
		String nonTerminalDefinedName = idDef.getIdentifier();
		
		StatementDef statementDef = (StatementDef) getUniqData(
				parseSession, parseNodes[notWhiteIndexes[2]]);		
		
		// The third argument is false for every rule built by this action.
		RuleDef ruleDef = new RuleDef(nonTerminalDefinedName, statementDef, false);
		
		// The body StatementDef is also given the defined name, so the statement itself records
		// the nonterminal it belongs to.
		statementDef.setNonTerminalDefinedName(nonTerminalDefinedName);
		
		fatherParseNode.setData(ruleDef);
	}
}
