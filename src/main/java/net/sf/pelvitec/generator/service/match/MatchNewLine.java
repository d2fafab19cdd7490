/*
 * Reduce action that ignores its children and stores a StatementDef built from the newline
 * character on the father node, so every reduction through it yields the same kind of data.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/***
 * assigns a StatementDef holding a new line character to its father parse node
 *
 */
public class MatchNewLine extends AbstractMatchMgrAdapter {

	public MatchNewLine(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}
	
	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		
		// A new StatementDef is created on each call, so no instance is shared between father
		// nodes.
		fatherParseNode.setData(new StatementDef('\n'));
	}
}
