/*
 * Combines the terminal and non-terminal goto tables behind one lookup keyed by state and grammar
 * symbol. Identifiers below NonTerminalMap.FIRST_IDENTIFIER go to the terminal table and the rest
 * go to the non-terminal table. Each entry holds one target for syntax mode and one for lex mode,
 * and the syntaxMode flag picks between them. Every missing transition comes back as null, so
 * callers test a single value.
 */
package net.sf.pelvitec.parser.service;

import java.util.Set;

import net.sf.pelvitec.parser.entity.data.GotoByNonTerminalEntry;
import net.sf.pelvitec.parser.entity.data.GotoByTerminalEntry;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;
import net.sf.pelvitec.parser.entity.data.TerminalCharRange;
import net.sf.pelvitec.parser.entity.data.ToStateAndWhiteSpaceFlag;
import net.sf.pelvitec.parser.entity.data.ToStateByNonTerminal;
import net.sf.pelvitec.parser.entity.data.ToStateByTerminal;

public class GotoTable {
	private final GotoByNonTerminalTable gotoByNonTerminalTable;
	private final GotoByTerminalTable gotoByTerminalTable;

	public GotoTable(final GotoByNonTerminalEntry[] gotoByNonTerminalTable,
			final GotoByTerminalEntry[] gotoByTerminalTable) {
		this.gotoByNonTerminalTable = new GotoByNonTerminalTable(gotoByNonTerminalTable);
		this.gotoByTerminalTable = new GotoByTerminalTable(gotoByTerminalTable);
	}

	public ToStateAndWhiteSpaceFlag toState(final int stateNumber, final int grammarSymbolIdentifier,
			final boolean syntaxMode) {
		ToStateAndWhiteSpaceFlag toStateAndWhiteSpaceFlag;
		// State -1 has no transitions, so null is returned before either table is indexed.
		if (stateNumber == -1) {
			toStateAndWhiteSpaceFlag = null;
		} else if (grammarSymbolIdentifier < NonTerminalMap.FIRST_IDENTIFIER) {
			final ToStateByTerminal toStateByTerminal = gotoByTerminalTable.toState(stateNumber, grammarSymbolIdentifier);
			if (toStateByTerminal == null) {
				toStateAndWhiteSpaceFlag = null;
			} else {
				final int toState = syntaxMode ? toStateByTerminal.getToStateSyntaxMode()
						: toStateByTerminal.getToStateLexMode();
				// A terminal entry may define a target for only one mode, and -1 in the selected
				// mode means no shift. Terminal shifts always carry a false white-space flag.
				if (toState == -1) {
					toStateAndWhiteSpaceFlag = null;
				} else {
					toStateAndWhiteSpaceFlag = new ToStateAndWhiteSpaceFlag(toState, false);
				}
			}
		} else {
			final ToStateByNonTerminal toStateByNonTerminal = gotoByNonTerminalTable
					.toState(stateNumber, grammarSymbolIdentifier);
			if (toStateByNonTerminal == null) {
				toStateAndWhiteSpaceFlag = null;
			} else if (syntaxMode) {
				toStateAndWhiteSpaceFlag = toStateByNonTerminal.getToStateSyntaxMode();
			} else {
				toStateAndWhiteSpaceFlag = toStateByNonTerminal.getToStateLexMode();
			}
		}
		return (toStateAndWhiteSpaceFlag);
	}

	public Set<Integer> expectedNonTerminal(final int stateNumber) {
		return (gotoByNonTerminalTable.expected(stateNumber));
	}

	public Set<TerminalCharRange> expectedTerminal(final int stateNumber) {
		return (gotoByTerminalTable.expected(stateNumber));
	}

	public boolean hasGotoByTerminal(final int stateNumber) {
		return (gotoByTerminalTable.hasGoto(stateNumber));
	}

	public boolean hasGotoByStringToken(final int stateNumber) {
		return (gotoByNonTerminalTable.hasGotoByStringToken(stateNumber));
	}

}
