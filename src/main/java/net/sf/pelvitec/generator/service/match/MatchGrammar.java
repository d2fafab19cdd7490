package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.GrammarDef;
import net.sf.pelvitec.generator.entity.grammardefnode.RulesGroupListDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/***
 * Start : RulesGroupList
 * gets RulesGroupListDef, assigns the GrammarDef of its rules to its father parse node
 */
public class MatchGrammar extends AbstractMatchMgrAdapter {

	public MatchGrammar(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	/**
	 * The white space around the groups is not read: non-white child 0 holds the groups.
	 */
	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		// The child must hold a RulesGroupListDef, set when its own rule was reduced. Any other
		// data fails the cast.
		RulesGroupListDef rulesGroupListDef = (RulesGroupListDef)
				getUniqData(parseSession, parseNodes[notWhiteIndexes[0]]);
		// The GrammarDef becomes the data of the start node, so it is what the whole grammar parse
		// yields.
		fatherParseNode.setData(new GrammarDef(rulesGroupListDef));
	}

}
