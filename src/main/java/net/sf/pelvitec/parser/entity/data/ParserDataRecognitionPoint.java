package net.sf.pelvitec.parser.entity.data;

import java.io.Serializable;

import net.sf.pelvitec.parser.entity.EnumNodeType;

/**
 * One rule position used for recognition. It holds the rule's right part and the index at which
 * recognition takes place.
 */
public class ParserDataRecognitionPoint implements Serializable {
	/**
	 * Keep this value fixed so previously serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 8803168660856705606L;
	
    private final EnumNodeType nodeType;
    
	private final int definedNonTerminalIdentifier;
	
    /**
     * Stored and returned as the caller's array, not a copy. Entries are nonterminal identifiers,
     * or -1 for a terminal.
     */
    private final int[] rightPart;
    
    /**
     * Ranges from 0 to rightPart.length. The value rightPart.length means the point lies after the
     * last element.
     */
    private final int recognitionPointIndex;
    
    private final boolean token;

	/**
	 * Contract.
	 * 
	 * @param nodeType the type of node for the recognition point.
	 * @param definedNonTerminalIdentifier the defined non terminal identifier for this point of recognition.
	 * @param rightPart the right part of the non terminal for this point of recognition.
	 * @param recognitionPointIndex the index of recognition point for the right part of the non terminal.
	 * @param token true if the rule is a token one.
	 */
	public ParserDataRecognitionPoint(EnumNodeType nodeType, int definedNonTerminalIdentifier, int[] rightPart, int recognitionPointIndex, boolean token) {
		this.nodeType = nodeType;
		this.definedNonTerminalIdentifier = definedNonTerminalIdentifier;
		this.rightPart = rightPart;
		this.recognitionPointIndex = recognitionPointIndex;
		this.token = token;
	}

	/**
	 * Access the node type attribute of this recognition point.
	 * 
	 * @return the node type attribute of this recognition point.
	 */
	public EnumNodeType getNodeType() {
		return nodeType;
	}
	
	/**
	 * Access the defined non terminal identifier for this recognition point.
	 * 
	 * @return the defined non terminal identifier for this recognition point.
	 */
	public int getDefinedNonTerminalIdentifier() {
		return definedNonTerminalIdentifier;
	}

	/**
	 * Access array of non terminal for the right part of this recognition point.
	 * 
	 * @return array of non terminal for the right part of this recognition point.
	 */
	public int[] getRightPart() {
		return rightPart;
	}

	/**
	 * Access the index in the right part array of rule, that is the point to recognize.
	 * 
	 * @return index of point of recognition in the array of right part of this recognition point.
	 */
	public int getRecognitionPointIndex() {
		return recognitionPointIndex;
	}

	/**
	 * Tell if the rule to recognize this point of recognition is a token one or a "parser rule".
	 * 
	 * @return true if this recognition point is a token with lexical rule instead of a parsing rule...
	 */
	public boolean isToken() {
		return token;
	}

	/**
	 * Tell if the node type of this recognition point is one of the type covered by terminals.
	 * 
	 * @return true if the node type of this recognition point is one of the type covered by terminals.
	 */
	public boolean isTerminal() {
		// These three checks delegate to nodeType, so a null node type makes them throw
		// NullPointerException.
		return nodeType.isTerminal();
	}

	/**
	 * Tell if the node type of this recognition point is one of the type covered by non terminals.
	 * 
	 * @return true if the node type of this recognition point is one of the type covered by non terminals.
	 */
	public boolean isNonTerminal() {
		return nodeType.isNonTerminal();
	}
	
	/**
	 * Tell if the node type of this recognition point is of type CONCAT.
	 * 
	 * @return true if the node type of this recognition point is of type CONCAT.
	 */
	public boolean isConcat() {
		return nodeType.isConcat();
	}

}
