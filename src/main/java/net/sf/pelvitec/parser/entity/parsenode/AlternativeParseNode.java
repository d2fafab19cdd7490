/*
 * Non-terminal parse node of type ALTERNATIVE; it only fixes the node type passed to the base
 * constructor and keeps all shared non-terminal behaviour.
 */
package net.sf.pelvitec.parser.entity.parsenode;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.ParseSession;

public class AlternativeParseNode extends AbstractNonTerminalParseNode {

	public AlternativeParseNode(IParseNode[] sonParseNodeArray,
			int[] notWhiteIndexes, int grammarSymbolIdentifier,
			ParseSession parseSession, int parseStackId) {
		super(EnumNodeType.ALTERNATIVE, sonParseNodeArray, notWhiteIndexes,
				grammarSymbolIdentifier, parseSession, parseStackId);
	}

}
