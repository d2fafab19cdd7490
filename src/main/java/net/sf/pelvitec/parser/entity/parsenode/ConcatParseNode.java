/*
 * Non-terminal parse node of type CONCAT; it only fixes the node type passed to the base
 * constructor.
 */
package net.sf.pelvitec.parser.entity.parsenode;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.ParseSession;

public class ConcatParseNode extends AbstractNonTerminalParseNode {

	public ConcatParseNode(IParseNode[] sonParseNodeArray,
			int[] notWhiteIndexes, int grammarSymbolIdentifier,
			ParseSession parseSession, int parseStackId) {
		super(EnumNodeType.CONCAT, sonParseNodeArray, notWhiteIndexes,
				grammarSymbolIdentifier, parseSession, parseStackId);

	}

}
