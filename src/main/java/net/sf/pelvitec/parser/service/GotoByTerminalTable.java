/*
 * Wraps an array of per-state goto entries for terminal symbols, indexed by state number. Each
 * query for expected character ranges, a target state, or whether any terminal goto exists is
 * forwarded to the entry of that state.
 */
package net.sf.pelvitec.parser.service;

import java.util.Set;

import net.sf.pelvitec.parser.entity.data.GotoByTerminalEntry;
import net.sf.pelvitec.parser.entity.data.TerminalCharRange;
import net.sf.pelvitec.parser.entity.data.ToStateByTerminal;

public class GotoByTerminalTable {
	private final GotoByTerminalEntry[] gotoByTerminalTable;

	public GotoByTerminalTable(final GotoByTerminalEntry[] gotoByTerminalTable) {
		this.gotoByTerminalTable = gotoByTerminalTable;
	}

	public Set<TerminalCharRange> expected(final int stateNumber) {
		return (gotoByTerminalTable[stateNumber].expected());
	}

	public ToStateByTerminal toState(final int stateNumber, final int terminalIdentifier) {
		final GotoByTerminalEntry gotoByTerminalEntry = gotoByTerminalTable[stateNumber];
		return (gotoByTerminalEntry.toState(terminalIdentifier));
	}

	public boolean hasGoto(final int stateNumber) {
		boolean hasGotoByTerminal;
		// Unlike expected and toState, hasGoto accepts state -1 and answers false without indexing
		// the array.
		if (stateNumber == -1)
			hasGotoByTerminal = false;
		else {
			final GotoByTerminalEntry gotoByTerminalEntry = gotoByTerminalTable[stateNumber];
			hasGotoByTerminal = gotoByTerminalEntry.hasGoto();
		}
		return (hasGotoByTerminal);
	}

}
