/*
 * Extends a character list by one char. The first non-white child must hold a CharListDef and the
 * second a StatementDef. A new CharListDef is built from the existing chars and that statement's
 * terminal char, and it becomes the father node's data.
 */
package net.sf.pelvitec.generator.service.match;

import java.util.List;

import net.sf.pelvitec.generator.entity.grammardefnode.CharListDef;
import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

public class MatchStrListChar extends AbstractMatchMgrAdapter
{
    public MatchStrListChar(IParseNodeDataAccess parseNodeDataAccess)
    {
        super(parseNodeDataAccess);
    }


    @Override
    public void reduceAction(IParseSessionForMatchMgr parseSession, IParseNode fatherParseNode, IParseNode parseNodes[],
        int[] notWhiteIndexes) throws ParserException
    {
        IParseNode parseNode1 = parseNodes[notWhiteIndexes[0]];

        // This cast is unchecked, so a child without a CharListDef raises ClassCastException.
        CharListDef charListDef = (CharListDef) getUniqData(parseSession, parseNode1);

        List<Character> charList = charListDef.getCharList();

        IParseNode parseNode2 = parseNodes[notWhiteIndexes[1]];

        // The second non-white child must hold a StatementDef, and only its terminal char is used.
        StatementDef statementDef = (StatementDef) getUniqData(parseSession, parseNode2);

        char terminalValue = statementDef.getTerminalCharValue();

        // The father receives a new CharListDef object, and charListDef itself is not set on the
        // father.
        CharListDef resultCharListDef = new CharListDef(charList, terminalValue);

        fatherParseNode.setData(resultCharListDef);
    }

}
