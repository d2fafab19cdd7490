/*
 * Reduce action that passes a child's data up unchanged: the data read from the child at
 * notWhiteIndexes[0] becomes the father node's data, and no new object is built.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/**
 * gets StatementDef(string_value) and moves it to its father parse node
 */
public class MatchGrammarSymbolString extends AbstractMatchMgrAdapter {

	public MatchGrammarSymbolString(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		
		// No cast is done here, so whatever data type the child holds reaches the father as it is.
		fatherParseNode.setData(
				getUniqData(parseSession, parseNodes[notWhiteIndexes[0]]));
	}
}
