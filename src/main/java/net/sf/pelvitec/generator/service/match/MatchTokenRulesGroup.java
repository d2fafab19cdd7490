/*
 * Wraps the RulesDef from the third non-white child in a new RulesGroupDef and sets it on the
 * father node. The other children are not read.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.RulesDef;
import net.sf.pelvitec.generator.entity.grammardefnode.RulesGroupDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

public class MatchTokenRulesGroup extends AbstractMatchMgrAdapter
{
    public MatchTokenRulesGroup(IParseNodeDataAccess parseNodeDataAccess)
    {
        super(parseNodeDataAccess);
    }


    @Override
    public void reduceAction(IParseSessionForMatchMgr parseSession, IParseNode fatherParseNode, IParseNode parseNodes[],
        int[] notWhiteIndexes) throws ParserException
    {
        // Index 2 is read, so at least three non-white children must be present.
        IParseNode parseNode2 = parseNodes[notWhiteIndexes[2]];

        RulesDef rulesDef = (RulesDef) getUniqData(parseSession, parseNode2);

        // Unlike RulesGroupListDef, this constructor is not wrapped in a GeneratorException
        // handler.
        RulesGroupDef rulesGroupDef = new RulesGroupDef(rulesDef);

        fatherParseNode.setData(rulesGroupDef);
    }

}
