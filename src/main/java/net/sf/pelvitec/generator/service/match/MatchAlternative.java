package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.EnumStatementDefType;
import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/***
 * Alternative : Alternative | Concat
 * gets two StatementDef, assigns their alternative to its father parse node
 */
public class MatchAlternative extends AbstractMatchMgrAdapter {

	public MatchAlternative(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	/**
	 * Non-white child 0 holds the alternatives so far, child 1 is "|" and child 2 the new one.
	 */
	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		// Positions go through notWhiteIndexes, so white space between the parts is skipped; at
		// least three non-white children are needed, and the middle one is never read.
		StatementDef left = (StatementDef) getUniqData(parseSession, parseNodes[notWhiteIndexes[0]]);
		StatementDef right = (StatementDef) getUniqData(parseSession, parseNodes[notWhiteIndexes[2]]);
		// The earlier alternatives stay on the left, so a | b | c builds ((a | b) | c).
		fatherParseNode.setData(new StatementDef(left, right, EnumStatementDefType.ALTERNATIVE));
	}

}
