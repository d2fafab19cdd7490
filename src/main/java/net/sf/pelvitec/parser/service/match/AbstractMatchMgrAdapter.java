package net.sf.pelvitec.parser.service.match;

import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsenode.data.IParseNodeData;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;

/**
 * Base of match managers: the data of a son is read with {@link #getUniqData}, and the reduction is
 * by default neither immediate nor to be confirmed.
 */
public abstract class AbstractMatchMgrAdapter implements IMatchMgr {

    /**
     * Read only by getUniqData; subclasses reach the data of sons through that method.
     */
    private final IParseNodeDataAccess parseNodeDataAccess;

    protected AbstractMatchMgrAdapter(final IParseNodeDataAccess parseNodeDataAccess) {
        this.parseNodeDataAccess = parseNodeDataAccess;
    }

    @Override
    public boolean needsToConfirmReduction() {
        // Default of the adapter; a subclass whose immediate reduction must wait for confirmation
        // overrides both methods.
        return false;
    }

    @Override
    public boolean immediateReduction() {
        return false;
    }

    /**
     * @return the data of a son having one alternative.
     */
    protected IParseNodeData getUniqData(final IParseSessionForMatchMgr parseSession, final IParseNode parseNode)
            throws ParserException {
        // A failure of the access service reaches the match manager as a ParserException.
        return parseNodeDataAccess.getUniqData(parseSession, parseNode);
    }
}
