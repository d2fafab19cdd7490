/*
 * Base class for terminal parse nodes: leaves that have no sons and no alternatives. Their data is
 * the single value the reduce action computes with null son and index arrays. Accessors for sons
 * and alternatives, and getNumberOfAlternative, throw UnsupportedOperationException.
 * setAlternativeParseNode ignores its argument.
 */
package net.sf.pelvitec.parser.entity.parsenode;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.ParseSession;
import net.sf.pelvitec.parser.entity.parsenode.data.IParseNodeData;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.parsenode.IParseNodeVisitor;

public abstract class AbstractTerminalParseNode extends AbstractParseNode {

	private boolean unreferencedSon = false;

	protected AbstractTerminalParseNode(EnumNodeType parseNodeType,
			int grammarSymbolIdentifier, ParseSession parseSession,
			int parseStackId) {
		super(parseNodeType, grammarSymbolIdentifier, parseSession, parseStackId);
	}

	protected AbstractTerminalParseNode(EnumNodeType parseNodeType,
			ParseSession parseSession, int parseStackId) {
		super(parseNodeType, parseSession, parseStackId);
	}

	@Override
	public void unreferenceSon() {
		// Only sets the flag, since a terminal holds no son references to drop.
		this.unreferencedSon = true;
	}

	@Override
	public void assertSonReferenced() throws ParserException {
		if (this.unreferencedSon) {
			throw new ParserException("son are not referenced");
		}
	}

	@Override
	public void accept(IParseNodeVisitor parseVisitor) throws ParserException {
		// The non-terminal data visitor returns false here for terminals and computes their data
		// inside beginVisit, so its endVisit, which rejects terminals, is skipped.
		if (parseVisitor.beginVisit(this)) {
			parseVisitor.endVisit(this);
		}
	}

	@Override
	public int getNumberOfAlternative() {
		// Throws before returning; the return value is never reached.
		unsupported();
		return 1;
	}

	@Override
	public void checkDataComputed() throws ParserException {
		// No guard is needed here because computeData itself skips nodes that already have data.
		computeData();
	}

	@Override
	public void computeData() throws ParserException {
		if (hasDataComputed() == false) {
			// Null sons and indexes, since a terminal has neither.
			matchClassInvoker.reduceAction(grammarSymbolIdentifier, matchMgr,
					this, null, null, parseSession);
		}
	}

	@Override
	public void setData() throws ParserException {
		// terminal parse tree data is put directly in dataByAlternative
		dataByAlternative = new IParseNodeData[1];
		// A terminal has exactly one entry, its own data.
		dataByAlternative[0] = data;
	}

	@Override
	public IParseNodeData getUniqData() throws ParserException {
		checkDataComputed();
		return data;
	}

	@Override
	public IParseNodeData[] getDataByAlternative() throws ParserException {
		checkDataComputed();
		return dataByAlternative;
	}

	@Override
	public boolean setAlternativeParseNode(IParseNode alternative,
			int maxNumberOfAlternative) {
		// Always false, the same value a non-terminal returns when nothing was added.
		return false;
	}

	@Override
	public IParseNode[] getAlternativeParseNodeArray() {
		unsupported();
		return null;
	}

	@Override
	public IParseNode[] getSonParseNodes() {
		unsupported();
		return null;
	}

	private void unsupported() {
		throw new UnsupportedOperationException("is a terminal parse node");
	}

	@Override
	public int hashCode() {
		throw new UnsupportedOperationException("needs hashcode");
	}

	@Override
	public boolean equals(Object obj) {
		throw new UnsupportedOperationException("needs equals");
	}

}
