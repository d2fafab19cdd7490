package net.sf.pelvitec.parser.entity.data;

import java.io.Serializable;

/**
 * Destination state of a goto by non terminal, with its white space flag.
 *
 */
public class ToStateAndWhiteSpaceFlag  implements Serializable {
	/**
	 * Keep this value fixed so previously serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 1815040206910184985L;

	/**
	 * Immutable value. Without equals or hashCode, two instances with the same state and flag are
	 * still different keys.
	 */
	private final int toState;
	
	private final boolean whiteSpace;

	/**
	 * Contract that build the flag of to state and white space "strong" value.
	 * 
	 * @param toState the state destination.
	 * @param whiteSpace the value of white space flag. True is the nonterminal should be interpret as a white space token.
	 */
	public ToStateAndWhiteSpaceFlag(int toState, boolean whiteSpace) {
		this.toState = toState;
		this.whiteSpace = whiteSpace;
	}

	/**
	 * Get the to state.
	 * 
	 * @return the to state.
	 */
	public int getToState() {
		return toState;
	}
	
	/**
	 * Tell if the related nonterminal should be interpret as a white space token.
	 * 
	 * @return the white space flag.
	 */
	public boolean isWhiteSpace() {
		return whiteSpace;
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		// Example: state 12 with the flag set prints "12 (white space)".
		stringBuilder.append(toState);
		
		if (whiteSpace) {
			stringBuilder.append(" (white space)");
		}
		
		return stringBuilder.toString();
	}

}
