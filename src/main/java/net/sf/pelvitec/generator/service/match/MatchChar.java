package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.CharacterParseNode;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/***
 * a single character, read as it is or escaped: \c
 * assigns a StatementDef holding the character to its father parse node
 */
public class MatchChar extends AbstractMatchMgrAdapter {

	public MatchChar(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	/**
	 * The character is the father itself when it is a character, otherwise its last child, the one
	 * after the backslash.
	 */
	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		// The last entry of parseNodes is read directly, not through notWhiteIndexes.
		IParseNode characterNode = parseNodes == null ? fatherParseNode : parseNodes[parseNodes.length - 1];
		// Fails with ClassCastException if the chosen node is not a CharacterParseNode; the cast
		// to char keeps only the low 16 bits of the value.
		char terminalValue = (char) ((CharacterParseNode) characterNode).getTerminalValue();
		fatherParseNode.setData(new StatementDef(terminalValue));
	}

}
