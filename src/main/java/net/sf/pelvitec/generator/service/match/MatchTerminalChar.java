/*
 * Passes the data of the first non-white child up to the father node unchanged, and neither its
 * type nor its content is checked.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

public class MatchTerminalChar extends AbstractMatchMgrAdapter
{
    public MatchTerminalChar(IParseNodeDataAccess parseNodeDataAccess)
    {
        super(parseNodeDataAccess);
    }


    @Override
    public void reduceAction(IParseSessionForMatchMgr parseSession, IParseNode fatherParseNode, IParseNode parseNodes[],
        int[] notWhiteIndexes) throws ParserException
    {
        IParseNode parseNode = parseNodes[notWhiteIndexes[0]];

        // The father node gets the same data object that the child holds, not a copy built here.
        fatherParseNode.setData(getUniqData(parseSession, parseNode));
    }

}
