/*
 * Terminal parse node for one input character, keeping its code value and one position used as
 * both begin and end. The first constructor builds a raw character without a grammar symbol, so no
 * match manager is set. The second copies the value and position of an existing node and attaches
 * a grammar symbol. setGrammarSymbolIdentifier turns an existing node into a grammar symbol in
 * place.
 */
package net.sf.pelvitec.parser.entity.parsenode;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.ParseSession;

public class CharacterParseNode extends AbstractTerminalParseNode {

	/**
	 * The uniq terminal value this parse node represents.
	 * */
	private final int terminalValue;


	/**
	 * Constructor for terminal parse node.
	 */
	public CharacterParseNode(final int terminalValue, final int lineNumber, final int columnNumber,
			ParseSession parseSession, int parseStackId) {
		super(EnumNodeType.CHARACTER_TERMINAL, parseSession, parseStackId);

		this.terminalValue = terminalValue;
		// A character spans one position, so begin and end are the same.
		endLineNumber = beginLineNumber = lineNumber;
		endColumnNumber = beginColumnNumber = columnNumber;
	}

	/**
	 * Constructor for parse node used for character terminal symbol in grammar.
	 */
	public CharacterParseNode(CharacterParseNode parseNode, int grammarSymbolIdentifier,
			ParseSession parseSession, int parseStackId) {
		super(EnumNodeType.CHARACTER_TERMINAL, grammarSymbolIdentifier,
				parseSession, parseStackId);

		terminalValue = parseNode.terminalValue;

		endLineNumber = beginLineNumber = parseNode.endLineNumber;
		endColumnNumber = beginColumnNumber = parseNode.beginColumnNumber;
	}

	public void setGrammarSymbolIdentifier(int grammarSymbolIdentifier) {
		// setMatchMgr assigns a manager only for identifiers at or above
		// NonTerminalMap.FIRST_IDENTIFIER. Below that, the field keeps its previous value.
		this.grammarSymbolIdentifier = grammarSymbolIdentifier;

		// It's now a grammar symbol: set the match manager.
		setMatchMgr(grammarSymbolIdentifier);
	}

	public int getTerminalValue() {
		return terminalValue;
	}

	@Override
	public int hashCode() {
		throw new UnsupportedOperationException("needs hashcode");
	}

	@Override
	public boolean equals(Object obj) {
		throw new UnsupportedOperationException("needs equals");
	}

	@Override
	public String toString() {
		// The char cast keeps only the low 16 bits, so larger code values print as a different
		// character.
		return new StringBuilder().append("terminal '").append(
				(char) terminalValue).append("'\n").toString();
	}
}
