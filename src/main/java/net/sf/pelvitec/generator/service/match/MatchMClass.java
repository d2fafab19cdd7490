/*
 * Reduce action for an optional match-class clause. It stores a MatchClassDef on the father node:
 * a default one when the clause is absent, or the child's own one when present. Absence shows
 * either as an empty notWhiteIndexes or as a child whose data is NullParseNodeData.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.MatchClassDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsenode.data.IParseNodeData;
import net.sf.pelvitec.parser.entity.parsenode.data.NullParseNodeData;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/***
 * Mclass : %null | %class Id
 * gets either MatchClassDef or nothing, assigns a match class name to its father parse node
 *
 */
public class MatchMClass extends AbstractMatchMgrAdapter {

	public MatchMClass(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		
		MatchClassDef matchClassDef;

		// With no indexes there is no child to read, so a default MatchClassDef is built straight
		// away.
		if (notWhiteIndexes.length == 0) {
			matchClassDef = new MatchClassDef();
		} else {
			IParseNode parseNode = parseNodes[notWhiteIndexes[0]];
			
			Class<? extends IParseNode> parseNodeClass = parseNode.getClass();
			
			IParseNodeData parseNodeDef = getUniqData(parseSession, parseNode);
			
			// getClass is called directly, so this line needs non-null data from the child.
			Class<? extends IParseNodeData> parseNodeDefClass = parseNodeDef.getClass();
			
			if (parseNodeDefClass == NullParseNodeData.class) {
				matchClassDef = new MatchClassDef();
			} else if (parseNodeDefClass == MatchClassDef.class) {
				matchClassDef = (MatchClassDef) parseNodeDef;
			} else {
				// Any other data class is rejected, including subclasses of the two above, because
				// both comparisons are exact.
				throw new IllegalArgumentException("bad class " + parseNodeClass + ", " + parseNodeDefClass);
			}
		}
		
		fatherParseNode.setData(matchClassDef);
	}
}
