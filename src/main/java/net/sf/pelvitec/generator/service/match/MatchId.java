/*
 * Reduce action that yields an IdDef for the father node from one child, picked by
 * notWhiteIndexes[0]. A CharacterParseNode child gives a one-character identifier. Any other child
 * must already carry an IdDef, which is reused, and anything else raises an
 * IllegalArgumentException.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.IdDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.CharacterParseNode;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsenode.data.IParseNodeData;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/**
 * gets IdDef / CharacterParseNode
 * builds an IdDef from the character or takes the existing IdDef,
 * assigns it to its father parse node
 *
 */
public class MatchId extends AbstractMatchMgrAdapter {

	public MatchId(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {

		IParseNode parseNode = parseNodes[notWhiteIndexes[0]];
		
		Class<? extends IParseNode> parseNodeClass = parseNode.getClass();
		
		IdDef idDef;
		
		// The comparison is an exact class match, so a subclass of CharacterParseNode takes the
		// data path instead.
		if (parseNodeClass == CharacterParseNode.class) {
			char terminalValue = (char) ((CharacterParseNode) parseNode).getTerminalValue();
			
			// Appending +"" turns the char into a String of length one, so terminal 'x' gives
			// identifier x.
			idDef = new IdDef(terminalValue+"");
		} else {
			IParseNodeData parseNodeDef = getUniqData(parseSession, parseNode); 
			
			// Null data is mapped to a null class so that it reaches the error branch instead of
			// throwing a NullPointerException.
			Class<? extends IParseNodeData> parseNodeDefClass =
					parseNodeDef == null ? null : parseNodeDef.getClass();
			
			if (parseNodeDefClass == IdDef.class) {
				idDef = (IdDef) parseNodeDef;
			} else {
				throw new IllegalArgumentException("bad class " + parseNodeClass + ", " +
						parseNodeDefClass);
			}
		}
		
		fatherParseNode.setData(idDef);
	}
}
