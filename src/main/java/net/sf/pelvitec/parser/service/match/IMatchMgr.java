package net.sf.pelvitec.parser.service.match;

import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.ParserException;

/**
 * A match manager: the semantic action of one non terminal, computing the data of its parse nodes.
 */
public interface IMatchMgr {

    /**
     * Computes the data of the father from the data of its sons and sets it on the father.
     * 
     * @param notWhiteIndexes
     *            indexes in parseNodes of the sons that are not white space.
     */
    void reduceAction(IParseSessionForMatchMgr parseSession, IParseNode fatherParseNode, IParseNode[] parseNodes,
            int[] notWhiteIndexes) throws ParserException;

    /**
     * @return true if an immediate reduction runs only once the reduction is confirmed.
     */
    boolean needsToConfirmReduction();

    /**
     * @return true if the reduce action runs at the reduction instead of when the data is asked.
     */
    boolean immediateReduction();
}
