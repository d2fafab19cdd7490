package net.sf.pelvitec.parser.entity.data;

import java.io.Serializable;

/**
 * An inclusive range of terminal values.
 *
 */
public class TerminalCharRange implements Comparable<TerminalCharRange>, Serializable {
	private static final long serialVersionUID = 2048555852029234910L;

	private final int firstTerminalValue;
	
	private final int lastTerminalValue;

	/**
	 * Build a terminal char range for inclusive interval [firstTerminalValue - lastTerminalValue].
	 * 
	 * If firstTerminalValue is greater than lastTerminalValue, an IllegalArgumentException will be thrown.
	 * 
	 * @param firstTerminalValue the first terminal value for the range.
	 * @param lastTerminalValue the last terminal value for the range.
	 */
	public TerminalCharRange(int firstTerminalValue, int lastTerminalValue) {
		// Equal bounds are allowed and give a single-value range.
		if (firstTerminalValue > lastTerminalValue) {
			throw new IllegalArgumentException("first value is greater than last value");
		}
		
		this.firstTerminalValue = firstTerminalValue;
		this.lastTerminalValue = lastTerminalValue;
	}
	
	/**
	 * For info/debug, get the first terminal value.
	 * 
	 * @return the first terminal value.
	 */
	public int getFirstTerminalValue() {
		return firstTerminalValue;
	}

	/**
	 * For info/debug, get the last terminal value.
	 * 
	 * @return the last terminal value.
	 */
	public int getLastTerminalValue() {
		return lastTerminalValue;
	}
	
	/**
	 * Tell if this inclusive interval contains the characterValue.
	 * 
	 * @param characterValue Unicode character to check.
	 */
	public boolean contains(int characterValue) {
		// Both bounds are inclusive: [a - z] contains both 'a' and 'z'.
		if (characterValue >= firstTerminalValue) {
			if (characterValue <= lastTerminalValue) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Compare two range to get a complete order. Two ranges that overlap will be identified as equals.
	 */
	@Override
	public int compareTo(TerminalCharRange terminalCharRange) {
		// Overlapping ranges compare as 0 even when equals is false. A lookup by [m - m] therefore
		// finds [a - z]. Ranges kept in a sorted collection must be disjoint, or the order breaks.
		// For example, [1-5] and [4-9] compare as 0, and [4-9] and [8-12] compare as 0, yet [1-5]
		// and [8-12] compare as -1.
		int compareTo;
		
		if (this.lastTerminalValue < terminalCharRange.firstTerminalValue) {
			compareTo = -1;
		} else if (this.firstTerminalValue > terminalCharRange.getLastTerminalValue()) {
			compareTo = 1;
		} else {
			compareTo = 0;
		}
		
		return compareTo;
	}

	@Override
	public int hashCode() {
		// Built from both bounds, matching equals, which needs both bounds to be equal.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + firstTerminalValue;
		result = PRIME * result + lastTerminalValue;
		
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		TerminalCharRange other = (TerminalCharRange) obj;
		
		if (firstTerminalValue != other.firstTerminalValue) {
			return false;
		}
		
		if (lastTerminalValue != other.lastTerminalValue) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append('[');
		
		// Printable ASCII (0x20 to 0x7e) is shown quoted. Other values are shown as hex with a
		// "0X" prefix and lowercase digits, so 10 prints as "0Xa".
		if (firstTerminalValue >= 0x20 && firstTerminalValue < 0x7f) {
			stringBuilder.append('\'');
			stringBuilder.append((char)firstTerminalValue);
			stringBuilder.append('\'');
		} else {
			stringBuilder.append("0X");
			stringBuilder.append(Integer.toString(firstTerminalValue, 16));
		}
		
		stringBuilder.append(" - ");
		
		if (lastTerminalValue >= 0x20 && lastTerminalValue < 0x7f) {
			stringBuilder.append('\'');
			stringBuilder.append((char)lastTerminalValue);
			stringBuilder.append('\'');
		} else {
			stringBuilder.append("0X");
			stringBuilder.append(Integer.toString(lastTerminalValue, 16));
		}
		
		stringBuilder.append(']');
		
		return stringBuilder.toString();
	}

}
