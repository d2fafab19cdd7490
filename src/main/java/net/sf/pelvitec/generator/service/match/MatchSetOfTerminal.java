package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/***
 * TerminalList : TerminalList TerminalElement
 * gets a StatementDef list of terminals and a StatementDef (a char, a range or a char set),
 * assigns the set of both to its father parse node
 */
public class MatchSetOfTerminal extends AbstractMatchMgrAdapter {

	public MatchSetOfTerminal(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	/**
	 * Non-white child 0 holds the terminals so far and child 1 the next one.
	 */
	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		// This rule is left recursive like Concat: child 0 holds the set built so far and child 1
		// one char, range or set to add.
		StatementDef list = (StatementDef) getUniqData(parseSession, parseNodes[notWhiteIndexes[0]]);
		StatementDef elt = (StatementDef) getUniqData(parseSession, parseNodes[notWhiteIndexes[1]]);
		// Unlike MatchConcat, no node type is passed here; the two-argument constructor joins both
		// into one set.
		fatherParseNode.setData(new StatementDef(list, elt));
	}

}
