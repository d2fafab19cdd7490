/*
 * Reduce action that appends one character to a character-list StatementDef and stores the result,
 * a new StatementDef built from the list and that character, on the father node.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/**
 * gets a StatementDef char List and a StatementDef (a char) -- add a char to the char List
 */
public class MatchInClassListChar extends AbstractMatchMgrAdapter {

	public MatchInClassListChar(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		
		// These reads index parseNodes directly at 0 and 1 rather than going through
		// notWhiteIndexes, so the list and the character must sit at exactly those positions.
		StatementDef list  = (StatementDef) getUniqData(parseSession, parseNodes[0]);
		StatementDef cond = (StatementDef) getUniqData(parseSession, parseNodes[1]);
		
		char c = cond.getTerminalCharValue();
		
		StatementDef statementDef = new StatementDef(list, c);
		
		fatherParseNode.setData(statementDef);
	}
}
