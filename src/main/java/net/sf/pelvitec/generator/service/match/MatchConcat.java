package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.EnumStatementDefType;
import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/***
 * Concat : Concat Primary
 * gets two StatementDef, assigns their concatenation to its father parse node
 */
public class MatchConcat extends AbstractMatchMgrAdapter {

	public MatchConcat(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	/**
	 * Non-white child 0 holds the symbols so far and child 1 the next one.
	 */
	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		// The rule is left recursive, so child 0 holds the concatenation built so far and child 1
		// the next symbol. Each must hold a StatementDef.
		StatementDef left = (StatementDef) getUniqData(parseSession, parseNodes[notWhiteIndexes[0]]);
		StatementDef right = (StatementDef) getUniqData(parseSession, parseNodes[notWhiteIndexes[1]]);
		// Left before right sets the order of the symbols in the concatenation. Swapping the
		// arguments would reverse them.
		fatherParseNode.setData(new StatementDef(left, right, EnumStatementDefType.CONCAT));
	}

}
