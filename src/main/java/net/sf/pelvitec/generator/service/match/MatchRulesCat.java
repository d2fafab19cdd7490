/*
 * Adds one rule to a rules list. The first non-white child must hold the RulesDef built so far and
 * the second a RuleDef, and the RulesDef made from both becomes the father node's data.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.RuleDef;
import net.sf.pelvitec.generator.entity.grammardefnode.RulesDef;
import net.sf.pelvitec.kernelgenerator.service.GeneratorException;
import net.sf.pelvitec.kernelgenerator.service.GeneratorRuntimeException;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

public class MatchRulesCat extends AbstractMatchMgrAdapter
{
    public MatchRulesCat(IParseNodeDataAccess parseNodeDataAccess)
    {
        super(parseNodeDataAccess);
    }


    @Override
    public void reduceAction(IParseSessionForMatchMgr parseSession, IParseNode fatherParseNode, IParseNode parseNodes[],
        int[] notWhiteIndexes) throws ParserException
    {
        IParseNode parseNode1 = parseNodes[notWhiteIndexes[0]];

        // This cast is unchecked, so a child holding anything other than a RulesDef fails here
        // with ClassCastException.
        RulesDef rulesDef = (RulesDef) getUniqData(parseSession, parseNode1);

        IParseNode parseNode2 = parseNodes[notWhiteIndexes[1]];

        // The second non-white child must hold a RuleDef, and the same unchecked cast applies.
        RuleDef ruleDef = (RuleDef) getUniqData(parseSession, parseNode2);

        RulesDef resultRulesDef;
        try
        {
            resultRulesDef = new RulesDef(rulesDef, ruleDef);

        }
        catch (GeneratorException exception)
        {
            // The constructor's checked GeneratorException becomes a GeneratorRuntimeException,
            // because reduceAction may only declare ParserException.
            throw new GeneratorRuntimeException(exception);
        }

        fatherParseNode.setData(resultRulesDef);
    }

}
