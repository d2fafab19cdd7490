/*
 * Builds a StatementDef from a character list. The list is taken from the second non-white child,
 * and the resulting statement becomes the father node's data.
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

public class MatchString extends AbstractMatchMgrAdapter
{
    public MatchString(IParseNodeDataAccess parseNodeDataAccess)
    {
        super(parseNodeDataAccess);
    }


    @Override
    public void reduceAction(IParseSessionForMatchMgr parseSession, IParseNode fatherParseNode, IParseNode parseNodes[],
        int[] notWhiteIndexes) throws ParserException
    {
        // Index 1 is used rather than 0, so the data of the first non-white child is never read.
        IParseNode parseNode = parseNodes[notWhiteIndexes[1]];

        CharListDef charListDef = (CharListDef) getUniqData(parseSession, parseNode);

        List<Character> charList = charListDef.getCharList();

        // All the chars go into one StatementDef, whereas MatchTab and MatchStrList work with
        // StatementDefs that carry a single char.
        StatementDef statementDef = new StatementDef(charList);

        fatherParseNode.setData(statementDef);
    }

}
