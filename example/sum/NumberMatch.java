package sum;

import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.CharacterParseNode;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsenode.data.AbstractParserNodeData;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/**
 * Digit : '0' .. '9', Number : Number Digit
 * gets the character of the digit, or the values of the number read so far and of the digit,
 * assigns the value of the number to its father parse node
 */
public class NumberMatch extends AbstractMatchMgrAdapter {

	/** The value of a number or of a sum. */
	public static class Value extends AbstractParserNodeData {

		private final long value;

		public Value(long value) {
			super();
			this.value = value;
		}

		public long getValue() {
			return value;
		}

		@Override
		public String toString() {
			return Long.toString(value);
		}
	}

	public NumberMatch(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	/**
	 * A digit is a terminal, without sons; a number is a number and a digit.
	 */
	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		long value = 0;
		if (parseNodes == null) {
			// A leaf digit has no sons, so the value comes from its own character. Subtracting '0'
			// maps '0'..'9' to 0..9; for example, '7' gives 7.
			value = ((CharacterParseNode) fatherParseNode).getTerminalValue() - '0';
		} else {
			for (int index : notWhiteIndexes) {
				// Each non-white son shifts the value one decimal place. For example, number 12
				// followed by digit 3 gives 12 * 10 + 3 = 123. Overflow of the long wraps without
				// error.
				value = value * 10 + ((Value) getUniqData(parseSession, parseNodes[index])).getValue();
			}
		}
		// Parents read this value back from the father node, as AddMatch does for its operands.
		fatherParseNode.setData(new Value(value));
	}
}
