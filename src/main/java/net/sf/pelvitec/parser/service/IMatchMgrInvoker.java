package net.sf.pelvitec.parser.service;

import net.sf.pelvitec.parser.entity.ParseSession;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsestate.ParseStack;

/**
 * Runs the match managers at reductions, as the parse stack actions need.
 */
public interface IMatchMgrInvoker {

    /**
     * Called right after a reduction is shifted, before the stack joins the parse state: runs the
     * match manager of the reduced node when it reduces immediately without confirmation.
     */
    void computeParseNodeData(ParseSession parseSession, ParseStack parseStack) throws ParserException,
            HasAmbiguityParserException;

    /**
     * Called once the reduced stack joined the parse state, which confirms the reduction: runs the
     * match manager of the reduced node when it reduces immediately after confirmation.
     */
    void reduceAction(int matchedNonterminalIdentifier, IParseNode fatherParseNode, IParseNode[] parseNodes,
            int[] notWhiteIndexes, ParseSession parseSession) throws ParserException;
}
