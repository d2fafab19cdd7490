/*
 * Reduce action that wraps an identifier in a grammar statement: it reads the IdDef on the child
 * picked by notWhiteIndexes[0] and stores a new StatementDef built from it as the father node's
 * data.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.IdDef;
import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/**
 * gets IdDef, assigns a StatementDef(IdDef) to its father parse node
 */
public class MatchGrammarSymbolId extends AbstractMatchMgrAdapter {

	public MatchGrammarSymbolId(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		
		// The cast requires that child to carry an IdDef; any other data type ends in a
		// ClassCastException.
		IdDef idDef = (IdDef) getUniqData(parseSession, parseNodes[notWhiteIndexes[0]]);
		
		StatementDef statementDef = new StatementDef(idDef);
		
		fatherParseNode.setData(statementDef);
	}
}
