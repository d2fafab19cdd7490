package net.sf.pelvitec.parser.entity.parsenode;

import java.util.LinkedList;
import java.util.List;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.ParseSession;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;
import net.sf.pelvitec.parser.entity.parsenode.data.IParseNodeData;
import net.sf.pelvitec.parser.entity.parsenode.data.NullParseNodeData;
import net.sf.pelvitec.parser.entity.parsenode.status.IParseNodeInErrorStatus;
import net.sf.pelvitec.parser.entity.syntaxnode.SyntaxNode;
import net.sf.pelvitec.parser.service.MatchMgrInvoker;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.IMatchMgr;
import net.sf.pelvitec.parser.service.ParsingToStringUtil;

import org.apache.log4j.Logger;

public abstract class AbstractParseNode implements IParseNode {

	/**
	 * Logger of the concrete class, so log output shows the actual node type.
	 */
	protected transient Logger _log = Logger.getLogger(this.getClass());

	protected final static MatchMgrInvoker matchClassInvoker = MatchMgrInvoker
			.getInstance();

	protected final static ParsingToStringUtil parsingToStringUtil = ParsingToStringUtil
			.getInstance();

	/**
	 * Static and shared by all nodes. Identifiers only help tell nodes apart in debug output.
	 */
	private static int nextParseNodeIdentifier = 0;

	/**
	 * This allows debug to distinguish parse node.
	 * */
	private final int myIdentifier;

	private final EnumNodeType parseNodeType;

	/**
	 * The symbol id for matchMans
	 * */
	protected int grammarSymbolIdentifier;

	/**
	 * The in text information: the file name where the parse node come from.
	 * Should be the sam fileName as the parse session.
	 * <ul>
	 * <li>not null if the parser has parsed a file</li>
	 * <li>null if the parser has parse a string</li>
	 */
	protected String fileName;
	protected int beginLineNumber;
	protected int beginColumnNumber;
	protected int endLineNumber;
	protected int endColumnNumber;

	private boolean whiteSpace;

	/**
	 * The list of all errors for this parse node.
	 */
	private List<IParseNodeInErrorStatus> errorStatusList;

	/**
	 * The parse stack identifier.
	 */
	private final int parseStackId;

	protected ParseSession parseSession;

	/**
	 * computed data for each possible alternative. The size is the number of
	 * possible alternative.
	 * <ul>
	 * <li>For a terminal of a non terminal that is not in error: the array
	 * contains one element</li>
	 * <li>For a non terminal in error: the table contains data for each
	 * possible alternative that it can generate.</li>
	 * </ul>
	 * */
	protected IParseNodeData[] dataByAlternative;

	/**
	 * The data for the current single parse node.
	 * <ul>
	 * <li>The statement dataByAlternative was computed from this true data
	 * </li>
	 * <li>Default value is NullParseNodeData.</li>
	 * </ul>
	 * */
	protected IParseNodeData data = NullParseNodeData.getInstance();

	protected transient IMatchMgr matchMgr;

	/**
	 * The match class name of the non terminal of this node, null if none.
	 */
	private String matchIdentifier;

	/**
	 * True if this node matches the whole input.
	 */
	private boolean matchAll;

	/**
	 * The syntax node of this node, null when syntax nodes are not computed.
	 */
	private SyntaxNode syntaxNode;

	protected AbstractParseNode(EnumNodeType parseNodeType,
			int grammarSymbolIdentifier, ParseSession parseSession,
			int parseStackId) {
		super();

		this.myIdentifier = nextParseNodeIdentifier++;

		this.parseNodeType = parseNodeType;
		this.grammarSymbolIdentifier = grammarSymbolIdentifier;
		this.parseSession = parseSession;
		this.parseStackId = parseStackId;
		setMatchMgr(grammarSymbolIdentifier);
	}

	protected AbstractParseNode(EnumNodeType parseNodeType,
			ParseSession parseSession, int parseStackId) {
		super();

		this.myIdentifier = nextParseNodeIdentifier++;

		this.parseNodeType = parseNodeType;
		// -1 means no grammar symbol. setMatchMgr is not called, so matchMgr stays null.
		this.grammarSymbolIdentifier = -1;
		this.parseSession = parseSession;
		this.parseStackId = parseStackId;
	}

	/**
	 * Set the match manager for grammarSymbolIdentifier.
	 * <ul>
	 * <li>If grammarSymbolIdentifier is &lt; 65536, grammarSymbolIdentifier is
	 * a character, no manager is attached to the character parse node</li>
	 * </ul>
	 * 
	 * @param grammarSymbolIdentifier
	 */
	protected final void setMatchMgr(int grammarSymbolIdentifier) {
		// Identifiers from 65536 up are grammar symbols, indexed from 0 in the manager array.
		// Example: 65538 uses matchMgrs[2]. Lower identifiers get no manager.
		if (grammarSymbolIdentifier >= NonTerminalMap.FIRST_IDENTIFIER) {
			final IMatchMgr[] matchMgrs = matchClassInvoker.getMatchMgrs();
			this.matchMgr = matchMgrs[grammarSymbolIdentifier - NonTerminalMap.FIRST_IDENTIFIER];

			if (_log.isDebugEnabled()) {
				_log.debug(new StringBuilder().append("match manager for ")
						.append(
								parsingToStringUtil
										.grammarSymbolIdentifierToString(grammarSymbolIdentifier))
						.append(" is ").append(this.matchMgr == null ? "<none>"
								: this.matchMgr.getClass().getSimpleName())
						.toString());
			}
		}
	}

	@Override
	public boolean hasDataComputed() {
		// Only dataByAlternative counts. The data field has a default instance and never signals
		// completion.
		if (dataByAlternative != null) {
			return true;
		}
		return false;
	}

	@Override
	public IMatchMgr getMatchMgr() {
		return matchMgr;
	}

	@Override
	public void setData(IParseNodeData data) throws ParserException {
		this.data = data;

		// Stores the node's own data first, because the subclass setData builds dataByAlternative
		// from it.
		setData();
		return;
	}

	@Override
	public int getParseStackId() {
		return parseStackId;
	}

	@Override
	public int getMyIdentifier() {
		return myIdentifier;
	}

	@Override
	public EnumNodeType getParseNodeType() {
		return parseNodeType;
	}

	@Override
	public int getGrammarSymbolIdentifier() {
		return grammarSymbolIdentifier;
	}

	@Override
	public boolean isWhiteSpace() {
		return whiteSpace;
	}

	@Override
	public void setWhiteSpace(boolean isWhiteSpace) {
		this.whiteSpace = isWhiteSpace;
	}

	@Override
	public boolean isNonTerminal() {
		return parseNodeType.isNonTerminal();
	}

	@Override
	public boolean isTerminal() {
		return parseNodeType.isTerminal();
	}

	@Override
	public void setInTextInformation(final String fileName,
			final int beginLineNumber, final int beginColumnNumber,
			final int endLineNumber, final int endColumnNumber) {
		this.fileName = fileName;
		this.beginLineNumber = beginLineNumber;
		this.beginColumnNumber = beginColumnNumber;
		this.endLineNumber = endLineNumber;
		this.endColumnNumber = endColumnNumber;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public int getBeginLineNumber() {
		return beginLineNumber;
	}

	@Override
	public int getEndLineNumber() {
		return endLineNumber;
	}

	@Override
	public int getBeginColumnNumber() {
		return beginColumnNumber;
	}

	@Override
	public int getEndColumnNumber() {
		return endColumnNumber;
	}

	@Override
	public boolean isInError() {
		// The list is created on the first error and never removed here, so a node in error stays
		// in error.
		if (errorStatusList != null) {
			return true;
		}
		return false;
	}

	@Override
	public List<IParseNodeInErrorStatus> getErrorStatusList() {
		return errorStatusList;
	}

	@Override
	public void addErrorStatus(IParseNode[] sonParseNodeArray) {
		// A null array is ignored. Statuses of sons in error are appended to this node's list
		// without removing duplicates.
		if (sonParseNodeArray != null) {
			for (IParseNode parseNode : sonParseNodeArray) {
				if (parseNode.isInError()) {
					final List<IParseNodeInErrorStatus> errorStatusList = parseNode
							.getErrorStatusList();
					for (IParseNodeInErrorStatus errorStatus : errorStatusList) {
						addErrorStatus(errorStatus);
					}
				}
			}
		}
	}

	@Override
	public void addErrorStatus(IParseNodeInErrorStatus errorStatus) {
		if (errorStatusList == null) {
			errorStatusList = new LinkedList<IParseNodeInErrorStatus>();
		}
		errorStatusList.add(errorStatus);
	}

	@Override
	public void setMatchIdentifier(String matchIdentifier) {
		this.matchIdentifier = matchIdentifier;
		if (syntaxNode != null) {
			syntaxNode.addMatchIdentifier(matchIdentifier);
		}
	}

	@Override
	public SyntaxNode getSyntaxNode() {
		return syntaxNode;
	}

	public void setSyntaxNode(SyntaxNode syntaxNode) {
		this.syntaxNode = syntaxNode;
	}

	@Override
	public void setMatchAll() {
		this.matchAll = true;
	}

	@Override
	public String toString() {
		// Always throws, so text output must go through ParsingToStringUtil.
		throw new UnsupportedOperationException(new StringBuilder()
				.append(this.getClass()).append(", use ").append(
						ParsingToStringUtil.class).toString());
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
