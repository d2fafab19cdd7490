/*
 * Wraps an array of per-state goto entries for non-terminal symbols, indexed directly by state
 * number, and forwards each query to that state's entry. State numbers are not checked, so -1 or
 * an out-of-range state throws ArrayIndexOutOfBoundsException.
 */
package net.sf.pelvitec.parser.service;

import java.util.Set;

import net.sf.pelvitec.parser.entity.data.GotoByNonTerminalEntry;
import net.sf.pelvitec.parser.entity.data.ToStateByNonTerminal;

public class GotoByNonTerminalTable {
	private final GotoByNonTerminalEntry[] gotoByNonTerminalTable;

	public GotoByNonTerminalTable(final GotoByNonTerminalEntry[] gotoByNonTerminalTable) {
		this.gotoByNonTerminalTable = gotoByNonTerminalTable;
	}

	public Set<Integer> expected(final int stateNumber) {
		return (gotoByNonTerminalTable[stateNumber].expected());
	}

	public ToStateByNonTerminal toState(final int stateNumber, final int nonTerminalIdentifier) {
		final GotoByNonTerminalEntry gotoByNonTerminalEntry = gotoByNonTerminalTable[stateNumber];
		return (gotoByNonTerminalEntry.toStateByNonTerminal(nonTerminalIdentifier));
	}

	public boolean hasGotoByStringToken(final int stateNumber) {
		final GotoByNonTerminalEntry gotoByNonTerminalEntry = gotoByNonTerminalTable[stateNumber];
		return (gotoByNonTerminalEntry.hasGotoByStringToken());
	}

}
