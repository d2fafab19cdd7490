/*
 * Reduce action for a %class clause that has a name: it reads the IdDef at notWhiteIndexes[1] and
 * stores a MatchClassDef holding that identifier on the father node.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.IdDef;
import net.sf.pelvitec.generator.entity.grammardefnode.MatchClassDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/***
 * Mclass : %class Id
 * gets IdDef, assigns a match class name to its father parse node
 *
 */
public class MatchMClassId extends AbstractMatchMgrAdapter {

	public MatchMClassId(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		
		// Index 1 is read because, in the form %class Id, the first entry is the %class keyword
		// and the name follows it. A child carrying other data fails this cast.
		IdDef idDef = (IdDef) getUniqData(parseSession, parseNodes[notWhiteIndexes[1]]);
		
		String identifier = idDef.getIdentifier();
		
		MatchClassDef matchClassDef = new MatchClassDef(identifier);
		
		fatherParseNode.setData(matchClassDef);
	}
}
