/*
 * Adds one rules group to a group list. The first non-white child must hold a RulesGroupListDef
 * and the second a RulesGroupDef, and a new RulesGroupListDef is built from both and set on the
 * father node.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.RulesGroupDef;
import net.sf.pelvitec.generator.entity.grammardefnode.RulesGroupListDef;
import net.sf.pelvitec.kernelgenerator.service.GeneratorException;
import net.sf.pelvitec.kernelgenerator.service.GeneratorRuntimeException;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

public class MatchRulesGroupListCat extends AbstractMatchMgrAdapter
{
    public MatchRulesGroupListCat(IParseNodeDataAccess parseNodeDataAccess)
    {
        super(parseNodeDataAccess);
    }


    @Override
    public void reduceAction(IParseSessionForMatchMgr parseSession, IParseNode fatherParseNode, IParseNode parseNodes[],
        int[] notWhiteIndexes) throws ParserException
    {
        IParseNode parseNode1 = parseNodes[notWhiteIndexes[0]];

        // This cast is unchecked, so wrong data on the first non-white child raises
        // ClassCastException.
        RulesGroupListDef rulesGroupListDef = (RulesGroupListDef) getUniqData(parseSession, parseNode1);

        IParseNode parseNode2 = parseNodes[notWhiteIndexes[1]];

        // The second non-white child must hold the RulesGroupDef that is to be added.
        RulesGroupDef rulesGroupDef = (RulesGroupDef) getUniqData(parseSession, parseNode2);

        RulesGroupListDef resultRulesGroupListDef;
        try
        {
            resultRulesGroupListDef = new RulesGroupListDef(rulesGroupListDef, rulesGroupDef);

        }
        catch (GeneratorException exception)
        {
            // The checked GeneratorException from the constructor is rethrown unchecked, since
            // reduceAction may only declare ParserException.
            throw new GeneratorRuntimeException(exception);
        }

        fatherParseNode.setData(resultRulesGroupListDef);
    }

}
