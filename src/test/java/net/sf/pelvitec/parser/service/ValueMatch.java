/*
 * Computes the numeric value of nodes of the sum grammar during reductions, storing each result as
 * node data. A character leaf yields its digit, two non-white sons are read as tens and units, and
 * three non-white sons as a sum of the first and third. Son values are read back through
 * getUniqData, so they are computed before the father's.
 */
package net.sf.pelvitec.parser.service;

import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.CharacterParseNode;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsenode.data.AbstractParserNodeData;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/**
 * Match manager of the sum grammar of the tests: the value of a digit, of digits, of an addition.
 */
public class ValueMatch extends AbstractMatchMgrAdapter {

    /** The value of a node. */
    public static final class Value extends AbstractParserNodeData {

        /**
         * The computed number, fixed at construction.
         */
        private final long value;

        Value(final long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }

    /** Number of reductions, to see when data is computed. */
    static int reductionCount;

    /**
     * The data access is passed unchanged to the adapter, which uses it to reach son data.
     */
    public ValueMatch(final IParseNodeDataAccess parseNodeDataAccess) {
        super(parseNodeDataAccess);
    }

    @Override
    public void reduceAction(final IParseSessionForMatchMgr parseSession, final IParseNode fatherParseNode,
            final IParseNode[] parseNodes, final int[] notWhiteIndexes) throws ParserException {
        // Counted on each call so the test can see when and how often data is computed.
        reductionCount++;
        final long value;
        // No sons means a terminal character node; '7' - '0' gives 7.
        if (parseNodes == null) {
            value = ((CharacterParseNode) fatherParseNode).getTerminalValue() - '0';
        } else if (notWhiteIndexes.length == 2) {
            value = value(parseSession, parseNodes[notWhiteIndexes[0]]) * 10
                    + value(parseSession, parseNodes[notWhiteIndexes[1]]);
        } else {
            // Index 1 is the operator, so the first and third non-white sons are added, e.g. 12
            // and 3 give 15.
            value = value(parseSession, parseNodes[notWhiteIndexes[0]])
                    + value(parseSession, parseNodes[notWhiteIndexes[2]]);
        }
        // Stored on the father so later getUniqData calls return it without another reduction.
        fatherParseNode.setData(new Value(value));
    }

    private long value(final IParseSessionForMatchMgr parseSession, final IParseNode parseNode) throws ParserException {
        // Fails with a cast error if the son's data is not a Value.
        return ((Value) getUniqData(parseSession, parseNode)).getValue();
    }
}
