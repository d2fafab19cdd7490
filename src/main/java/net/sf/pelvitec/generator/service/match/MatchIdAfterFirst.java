/*
 * Reduce action that extends an identifier by one character: the IdDef at notWhiteIndexes[0] and
 * the CharacterParseNode at notWhiteIndexes[1] are combined into a new IdDef stored on the father
 * node.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.IdDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.CharacterParseNode;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/**
 * gets IdDef from the parse node list, and the new character
 * combines them, assigns a collected identifier to its father parse node
 *
 */
public class MatchIdAfterFirst extends AbstractMatchMgrAdapter {

	public MatchIdAfterFirst(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {

		IdDef idDef = (IdDef) getUniqData(parseSession, parseNodes[notWhiteIndexes[0]]);
		
		String identifier = idDef.getIdentifier();
		
		// The second child is cast directly, since the character is read from the node's terminal
		// value, not from its data.
		CharacterParseNode characterParseNode = (CharacterParseNode) parseNodes[notWhiteIndexes[1]];
		
		char c = (char) characterParseNode.getTerminalValue();
		
		// A fresh IdDef is built rather than changing the old one; for example, identifier ab plus
		// c gives abc.
		idDef = new IdDef(identifier + c); 
		
		fatherParseNode.setData(idDef);
	}
}
