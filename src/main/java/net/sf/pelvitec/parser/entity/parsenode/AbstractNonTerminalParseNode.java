/*
 * Base class for non-terminal parse nodes. Each node holds the son nodes of its own derivation and
 * a growing array of alternative nodes for the same grammar symbol, and computes its data
 * bottom-up by visiting itself. checkDataComputed runs accept with this node as the visitor.
 * beginVisit descends only into non-terminals whose data is not yet computed, and endVisit calls
 * computeData after their sons and alternatives were visited, so every son's data exists before
 * the reduce action for the parent runs. setData then lays out this node's own data followed by
 * every alternative's per-alternative data in dataByAlternative.
 */
package net.sf.pelvitec.parser.entity.parsenode;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.ParseSession;
import net.sf.pelvitec.parser.entity.parsenode.data.IParseNodeData;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.IMatchMgr;
import net.sf.pelvitec.parser.service.parsenode.IParseNodeVisitor;
import net.sf.pelvitec.parser.service.ParsingToStringUtil;
import net.sf.pelvitec.parser.service.parsenode.TooMuchAlternativeParserException;

import org.apache.log4j.Logger;

public abstract class AbstractNonTerminalParseNode extends AbstractParseNode
		implements IParseNodeVisitor {
	/**
	 * Shared zero-length array used as the initial alternative list and as the son list after
	 * unreferenceSon, so loops over either field never meet null.
	 */
	private static final IParseNode[] EMPTY_IPARSE_NODES = new IParseNode[0];

	private static final Logger _abstractLog = Logger
			.getLogger(AbstractNonTerminalParseNode.class);

	private static final ParsingToStringUtil parsingToStringUtil = ParsingToStringUtil
			.getInstance();

	/**
	 * Sons of this node's own derivation; they are passed unchanged to the reduce action and
	 * visited as alternative 0.
	 */
	protected IParseNode[] sonParseNodes;
	/**
	 * Indexes handed to the reduce action together with the sons; this class never reads them
	 * itself.
	 */
	protected int[] notWhiteIndexes;
	/**
	 * Count of derivations: 1 for the own sons plus the count of every added alternative. For
	 * example, adding alternatives that count 1 and 2 gives 1 + 1 + 2 = 4.
	 */
	private int numberOfAlternative;
	private IParseNode[] alternativeParseNodeArray;
	/**
	 * Set only by unreferenceSon; once true, assertSonReferenced throws.
	 */
	private boolean unreferencedSon;

	public AbstractNonTerminalParseNode(EnumNodeType parseNodeType,
			IParseNode[] sonParseNodes, int[] notWhiteIndexes,
			int grammarSymbolIdentifier, ParseSession parseSession,
			int parseStackId) {
		super(parseNodeType, grammarSymbolIdentifier, parseSession,
				parseStackId);
		this.sonParseNodes = sonParseNodes;
		this.notWhiteIndexes = notWhiteIndexes;
		this.alternativeParseNodeArray = EMPTY_IPARSE_NODES;
		this.numberOfAlternative = 1;
		this.unreferencedSon = false;
	}

	@Override
	public IParseNode[] getSonParseNodes() {
		return sonParseNodes;
	}

	@Override
	public int getNumberOfAlternative() {
		return numberOfAlternative;
	}

	@Override
	public IParseNode[] getAlternativeParseNodeArray() {
		return alternativeParseNodeArray;
	}

	@Override
	public void unreferenceSon() {
		// After this, accept visits no sons, and a later computeData would pass an empty son array
		// to the reduce action.
		this.sonParseNodes = EMPTY_IPARSE_NODES;

		this.unreferencedSon = true;
	}

	@Override
	public void assertSonReferenced() throws ParserException {
		if (this.unreferencedSon) {
			throw new ParserException("son are not referenced");
		}
	}

	@Override
	public void checkDataComputed() throws ParserException {
		if (hasDataComputed() == false) {
			// Visiting itself ends in endVisit, then computeData, for this node and for every
			// non-terminal below it whose data is missing.
			accept(this);
		}
	}

	@Override
	public boolean beginVisit(IParseNode parseNode) throws ParserException {
		// True only for a non-terminal without data. Descendants that already have data, and
		// terminals, are not descended into, and endVisit is not called for them.
		final boolean result = parseNode.isNonTerminal()
				&& parseNode.hasDataComputed() == false;

		// log
		if (_abstractLog.isDebugEnabled()) {
			final StringBuilder log = new StringBuilder();
			final int parseNodeGSI = parseNode.getGrammarSymbolIdentifier();
			log.append("begin visit ").append(
					parseNode.getClass().getSimpleName());
			log.append(' ').append(
					parsingToStringUtil
							.grammarSymbolIdentifierToString(parseNodeGSI));
			log.append(" (").append(parseNodeGSI).append(")");
			log.append(", matchMgr=");
			final IMatchMgr matchMgr = parseNode.getMatchMgr();
			if (matchMgr == null) {
				log.append("<none>");
			} else {
				log.append(matchMgr.getClass().getSimpleName());
			}
			log.append(", do visit=").append(result);

			_abstractLog.debug(log.toString());
		}

		// Terminals get their data here, because they are never passed on to endVisit, which
		// rejects them.
		if (parseNode.isTerminal()) {
			parseNode.computeData();
		}
		return result;
	}

	@Override
	public void endVisit(IParseNode parseNode) throws ParserException {
		if (parseNode.isTerminal()) {
			// Only reached through accept after beginVisit returned true, which it does only for
			// non-terminals.
			throw new IllegalArgumentException("must not be a terminal");
		}

		// log
		if (_abstractLog.isDebugEnabled()) {
			final StringBuilder log = new StringBuilder();
			final int parseNodeGSI = parseNode.getGrammarSymbolIdentifier();
			log.append("end visit ").append(
					parseNode.getClass().getSimpleName());
			log.append(' ').append(
					parsingToStringUtil
							.grammarSymbolIdentifierToString(parseNodeGSI));
			log.append(" (").append(parseNodeGSI).append(")");
			log.append(", matchMgr=");
			final IMatchMgr matchMgr = parseNode.getMatchMgr();
			if (matchMgr == null) {
				log.append("<none>");
			} else {
				log.append(matchMgr.getClass().getSimpleName());
			}
			log.append("\n");
			for (IParseNode sonPN : parseNode.getSonParseNodes()) {
				log.append(sonPN.getGrammarSymbolIdentifier()).append(" ");
			}
			_abstractLog.debug(log.toString());
		}

		// Runs after the sons and all alternatives were visited, so the reduce action and setData
		// can read their data.
		parseNode.computeData();
	}

	@Override
	public void beginAlternativeVisit(IParseNode parseNode,
			int numberOfAlternative) {
		// nothing to do
	}

	@Override
	public void endAlternativeVisit(IParseNode parseNode,
			int numberOfAlternative) {
		// nothing to do
	}

	@Override
	public boolean visitFirstAlternativeOnly() {
		// False, so accept also walks the alternatives and their data is computed before setData
		// gathers it.
		return false;
	}

	@Override
	public void computeData() throws ParserException {
		// Guard so that a repeated call does not run the reduce action again once data is set.
		if (hasDataComputed() == false) {
			matchClassInvoker.reduceAction(grammarSymbolIdentifier, matchMgr,
					this, sonParseNodes, notWhiteIndexes, parseSession);
		}
	}

	@Override
	public void setData() throws ParserException {
		// put data src in a list
		final List<IParseNodeData> parseNodeDataList = new LinkedList<IParseNodeData>();
		// The node's own data goes first, so index 0 is the own derivation; getUniqData returns
		// that slot.
		parseNodeDataList.add(data); // put data for the current node
		for (IParseNode altParseNode : alternativeParseNodeArray) {
			// getDataByAlternative computes the alternative's data first if it is still missing.
			for (IParseNodeData altData : altParseNode.getDataByAlternative()) {
				parseNodeDataList.add(altData);
			}
		}

		// set data array
		dataByAlternative = new IParseNodeData[parseNodeDataList.size()];
		// For example, own data plus alternatives holding 1 and 2 entries gives an array of length
		// 4.
		parseNodeDataList.toArray(dataByAlternative);
	}

	/**
	 * Set a new possible parse node for this parse node. The alternative is
	 * added in {@link #alternativeParseNodeArray}.<br>
	 * <br>
	 * If the treatment succeed and the newAlternativePN is not equal to 'this'
	 * we inc the number of alternative.<br>
	 * <br>
	 * If the newAlternativePN is equal to 'this' instance we do nothing.
	 * 
	 * @param newAlternativePN
	 *            the new alternative parse tree
	 * @param maxNumberOfAlternative
	 *            the max number of alternative, if it is exceeded we throw an
	 *            exception
	 * @return false if newAlternativePN equals this, true otherwise
	 * @throws ParserException
	 * @throws TooMuchAlternativeParserException
	 *             if maxNumberOfAlternative is exceeded
	 */
	@Override
	public boolean setAlternativeParseNode(IParseNode newAlternativePN,
			int maxNumberOfAlternative) throws ParserException,
			TooMuchAlternativeParserException {
		boolean result = true;

		// Returning false tells the caller that nothing was added and the count is unchanged.
		if (newAlternativePN == this) {
			// this can arrive !!!
			// do nothing
			result = false;
		} else {
			// add parse node to alternatives
			final int length = alternativeParseNodeArray.length;
			// The array grows by one copy per addition, so the order of additions is the order
			// accept visits the alternatives, as 1, 2 and so on.
			alternativeParseNodeArray = Arrays
					.copyOf(alternativeParseNodeArray, length + 1);
			alternativeParseNodeArray[length] = newAlternativePN;

			/*
			 * Increment the number of possible alternatives with newAlternativePN
			 * alternatives
			 */
			final int newAlternativeAlternative = newAlternativePN
					.getNumberOfAlternative();
			final int newNumberOfAlternative = this.numberOfAlternative
					+ newAlternativeAlternative;
			if (_log.isDebugEnabled()) {
				_log.debug(new StringBuilder("for ")
						.append(ParsingToStringUtil.getInstance()
								.parseNodeToString(newAlternativePN, false))
						.append("\nnumber of alternative: old=")
						.append(this.numberOfAlternative).append(", new=")
						.append(newNumberOfAlternative).append(
								", new alternative=").append(
								newAlternativeAlternative).toString());
			}

			// Checked after the new node was appended. When this throws, the array already holds
			// the new alternative, but numberOfAlternative keeps its old value.
			if (newNumberOfAlternative > maxNumberOfAlternative) {
				final String parseNodeThis = parsingToStringUtil
						.parseTreeToString(this, false, false);
				final String parseNodeNewAlt = parsingToStringUtil
						.parseTreeToString(newAlternativePN, false, false);
				final String msg = new StringBuilder().append("to add to\n")
						.append(parseNodeThis).append("\n").append("alternative\n")
						.append(parseNodeNewAlt).toString();
				throw new TooMuchAlternativeParserException(msg);
			}
			// For example, count 2, a new alternative counting 1, and a max of 3 gives 3 and
			// passes. A further alternative counting 1 would give 4 > 3 and throw.
			this.numberOfAlternative = newNumberOfAlternative;
		}

		return result;
	}

	/**
	 * Returns the data of this parse node, which must have exactly one
	 * alternative.
	 */
	@Override
	public IParseNodeData getUniqData() throws ParserException {
		// Any added alternative that counts at least 1 makes this fail, even if its data was never
		// computed.
		if (this.numberOfAlternative != 1) {
			throw new IllegalStateException("have multiple alternative");
		}

		checkDataComputed();
		// Still null after checkDataComputed means the reduce action never stored data for this
		// node.
		if (dataByAlternative == null) {
			throw new IllegalStateException(
					"data must be computed, match manager did not do the job");
		}
		return dataByAlternative[0];
	}

	@Override
	public IParseNodeData[] getDataByAlternative() throws ParserException {
		checkDataComputed();

		return dataByAlternative;
	}

	protected void setSonParseNodes(IParseNode[] sonParseNodes) {
		this.sonParseNodes = sonParseNodes;
	}

	@Override
	public void accept(IParseNodeVisitor parseVisitor) throws ParserException {
		if (parseVisitor.beginVisit(this)) {
			final IParseNode[] sonParseNodeArray = this.sonParseNodes;

			int idx = 0;
			// Index 0 stands for the own sons; alternatives are numbered from 1 in the order they
			// were added.
			parseVisitor.beginAlternativeVisit(this, idx);
			for (IParseNode parseNode : sonParseNodeArray) {
				parseNode.accept(parseVisitor);
			}
			parseVisitor.endAlternativeVisit(this, idx);

			if (parseVisitor.visitFirstAlternativeOnly() == false) {
				idx = 1;
				for (IParseNode altParseNode : alternativeParseNodeArray) {
					parseVisitor.beginAlternativeVisit(this, idx);

					altParseNode.accept(parseVisitor);

					parseVisitor.endAlternativeVisit(this, idx);
					++idx;
				}
			}

			parseVisitor.endVisit(this);
		}
	}

	@Override
	public int hashCode() {
		// Any call throws, so a node cannot be used as a key in a hash-based collection.
		throw new UnsupportedOperationException("needs hashcode");
	}

	@Override
	public boolean equals(Object obj) {
		throw new UnsupportedOperationException("needs equals");
	}

}
