/*
 * Begins a character list or passes one on. If the first non-white child holds a StatementDef, its
 * terminal char is used to build a new CharListDef. If the child already holds a CharListDef, that
 * object goes to the father node unchanged. MatchStrListChar extends such a list by one more char.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.CharListDef;
import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsenode.data.IParseNodeData;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

public class MatchStrList extends AbstractMatchMgrAdapter
{
    public MatchStrList(IParseNodeDataAccess parseNodeDataAccess)
    {
        super(parseNodeDataAccess);
    }


    @Override
    public void reduceAction(IParseSessionForMatchMgr parseSession, IParseNode fatherParseNode, IParseNode parseNodes[],
        int[] notWhiteIndexes) throws ParserException
    {
        IParseNode parseNode = parseNodes[notWhiteIndexes[0]];

        IParseNodeData parseNodeDef = getUniqData(parseSession, parseNode);

        Class<? extends IParseNodeData> parseNodeDefClass = parseNodeDef.getClass();

        CharListDef resultCharListDef;

        // The classes are compared exactly, so only a StatementDef or a CharListDef is accepted.
        if (parseNodeDefClass == StatementDef.class)
        {
            // Only the terminal char value of the StatementDef is kept, and the StatementDef
            // itself is not passed on.
            char terminalValue = ((StatementDef) parseNodeDef).getTerminalCharValue();
            resultCharListDef = new CharListDef(terminalValue);

        }
        else if (parseNodeDefClass == CharListDef.class)
        {
            resultCharListDef = (CharListDef) parseNodeDef;

        }
        else
        {
            // Any other class stops the reduce with an IllegalArgumentException.
            throw new IllegalArgumentException("bad class " + parseNodeDefClass);
        }

        fatherParseNode.setData(resultCharListDef);
    }

}
