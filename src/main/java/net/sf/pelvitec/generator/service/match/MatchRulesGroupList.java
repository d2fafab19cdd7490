/*
 * Turns the data of one child parse node into a RulesGroupListDef for the father node. A single
 * RulesGroupDef is wrapped in a new RulesGroupListDef, and an existing RulesGroupListDef is passed
 * up as it is. MatchRulesGroupListCat then adds further groups to the list, one per reduce.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.RulesGroupDef;
import net.sf.pelvitec.generator.entity.grammardefnode.RulesGroupListDef;
import net.sf.pelvitec.kernelgenerator.service.GeneratorException;
import net.sf.pelvitec.kernelgenerator.service.GeneratorRuntimeException;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsenode.data.IParseNodeData;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

public class MatchRulesGroupList extends AbstractMatchMgrAdapter
{
    public MatchRulesGroupList(IParseNodeDataAccess parseNodeDataAccess)
    {
        super(parseNodeDataAccess);
    }


    @Override
    public void reduceAction(IParseSessionForMatchMgr parseSession, IParseNode fatherParseNode, IParseNode parseNodes[],
        int[] notWhiteIndexes) throws ParserException
    {
        // Only the first child listed in notWhiteIndexes is read.
        IParseNode parseNode = parseNodes[notWhiteIndexes[0]];

        IParseNodeData parseNodeDef = getUniqData(parseSession, parseNode);

        Class<? extends IParseNodeData> parseNodeDefClass = parseNodeDef.getClass();

        RulesGroupListDef resultRulesGroupListDef;

        // The classes are compared exactly rather than with instanceof, so subclasses of either
        // type fall to the exception branch.
        if (parseNodeDefClass == RulesGroupDef.class)
        {
            RulesGroupDef rulesGroupDef = (RulesGroupDef) parseNodeDef;

            try
            {
                resultRulesGroupListDef = new RulesGroupListDef(rulesGroupDef);

            }
            catch (GeneratorException exception)
            {
                // The constructor can throw the checked GeneratorException, which is wrapped
                // unchecked because reduceAction may only declare ParserException.
                throw new GeneratorRuntimeException(exception);
            }

        }
        else if (parseNodeDefClass == RulesGroupListDef.class)
        {
            // The existing list object itself becomes the father's data, and no new object is
            // created.
            resultRulesGroupListDef = (RulesGroupListDef) parseNodeDef;

        }
        else
        {
            // Any other data type stops the reduce with an IllegalArgumentException that names the
            // class found.
            throw new IllegalArgumentException("bad class " + parseNodeDefClass);
        }

        fatherParseNode.setData(resultRulesGroupListDef);
    }

}
