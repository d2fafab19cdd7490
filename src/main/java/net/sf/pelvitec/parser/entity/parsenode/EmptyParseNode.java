/*
 * Non-terminal parse node for the EMPTY grammar symbol whose visit skips sons and alternatives.
 */
package net.sf.pelvitec.parser.entity.parsenode;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.ParseSession;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.parsenode.IParseNodeVisitor;

/**
 * A parse node for EMPTY grammar symbol.
 */
public class EmptyParseNode extends AbstractNonTerminalParseNode {

	public EmptyParseNode(IParseNode[] sonParseNodeArray,
			int[] notWhiteIndexes, int grammarSymbolIdentifier,
			ParseSession parseSession, int parseStackId) {
		super(EnumNodeType.EMPTY, sonParseNodeArray, notWhiteIndexes,
				grammarSymbolIdentifier, parseSession, parseStackId);
	}

	@Override
	public void accept(IParseNodeVisitor parseVisitor) throws ParserException {
		// Sons and alternatives are not visited even if some were given; only this node's begin
		// and end visit run, so the data visitor computes its data without descending.
		if ( parseVisitor.beginVisit(this) ) {
			parseVisitor.endVisit(this);
		}
	}

	@Override
	public String toString() {
		// Replaces the base toString, which throws.
		return "empty\n";
	}
}
