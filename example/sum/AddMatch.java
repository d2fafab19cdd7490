package sum;

import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/**
 * Sum : Sum Plus Number
 * gets the values of the sum and of the number, assigns their sum to its father parse node
 */
public class AddMatch extends AbstractMatchMgrAdapter {

	public AddMatch(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}

	/**
	 * Non-white child 0 is the sum, child 1 the plus, child 2 the number.
	 */
	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		// Child 1 is the plus sign and carries no value, so only children 0 and 2 are read. Both
		// must already hold a NumberMatch.Value, or the cast throws. Long addition wraps on
		// overflow.
		long sum = ((NumberMatch.Value) getUniqData(parseSession, parseNodes[notWhiteIndexes[0]])).getValue()
				+ ((NumberMatch.Value) getUniqData(parseSession, parseNodes[notWhiteIndexes[2]])).getValue();
		// The result is stored on the father, so a longer sum reads it as its own child 0.
		fatherParseNode.setData(new NumberMatch.Value(sum));
	}
}
