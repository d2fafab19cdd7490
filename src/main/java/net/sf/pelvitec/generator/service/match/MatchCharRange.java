package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/***
 * Range : 'first' .. 'last'
 * gets two StatementDef (a char), assigns the range between them to its father parse node
 */
public class MatchCharRange extends AbstractMatchMgrAdapter {

	public MatchCharRange(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	/**
	 * Non-white children 0 and 2 hold the bounds; child 1 is "..".
	 */
	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		// Each bound child must already hold a StatementDef for one char; any other data fails the
		// cast. Only its terminal char value is read.
		StatementDef first = (StatementDef) getUniqData(parseSession, parseNodes[notWhiteIndexes[0]]);
		StatementDef last = (StatementDef) getUniqData(parseSession, parseNodes[notWhiteIndexes[2]]);
		// The bounds go to the range in the order they are written, first then last.
		fatherParseNode.setData(new StatementDef(first.getTerminalCharValue(), last.getTerminalCharValue()));
	}

}
