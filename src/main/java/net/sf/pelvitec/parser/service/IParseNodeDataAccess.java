package net.sf.pelvitec.parser.service;

import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsenode.data.IParseNodeData;

/**
 * Access to the data of parse nodes, given to match managers.
 */
public interface IParseNodeDataAccess {

    /**
     * @return the data of a parse node having one alternative, computed if not yet done.
     */
    IParseNodeData getUniqData(IParseSessionForMatchMgr parseSession, IParseNode parseNode) throws ParserException;
}
