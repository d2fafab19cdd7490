/*
 * Match manager for the ambiguous test grammar. It asks for each reduction as soon as a rule is
 * recognized, and on each one it reads the data of every non white son through getUniqData. It
 * then gives the father the shared empty NullParseNodeData.
 */
package net.sf.pelvitec.parser.service;

import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsenode.data.NullParseNodeData;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/**
 * Match manager of the ambiguous grammar of the tests: reads the data of the sons while parsing.
 */
public class ImmediateMatch extends AbstractMatchMgrAdapter {

    public ImmediateMatch(final IParseNodeDataAccess parseNodeDataAccess) {
        super(parseNodeDataAccess);
    }

    @Override
    public boolean immediateReduction() {
        // Returning true requests reduction at once instead of deferring it.
        return true;
    }

    @Override
    public void reduceAction(final IParseSessionForMatchMgr parseSession, final IParseNode fatherParseNode,
            final IParseNode[] parseNodes, final int[] notWhiteIndexes) throws ParserException {
        // Only the indexes in notWhiteIndexes are read, so white space sons are skipped, and the
        // returned data is not used.
        for (final int index : notWhiteIndexes) {
            getUniqData(parseSession, parseNodes[index]);
        }
        fatherParseNode.setData(NullParseNodeData.getInstance());
    }
}
