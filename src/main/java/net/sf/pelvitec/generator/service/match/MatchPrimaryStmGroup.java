/*
 * Reduce action for a parenthesised statement: the data of the inner child, at notWhiteIndexes[1],
 * is passed to the father node unchanged.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/***
 * primaryStatement : (Statement)
 * gets Statement, copies it to the father parse node
 *
 */
public class MatchPrimaryStmGroup extends AbstractMatchMgrAdapter {

	public MatchPrimaryStmGroup(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {

		// Index 1 skips the opening parenthesis at index 0. The closing parenthesis is not read.
		fatherParseNode.setData(
				getUniqData(parseSession, parseNodes[notWhiteIndexes[1]]));
	}
}
