/*
 * Turns the data of one child parse node into a RulesDef for the father node. A lone RuleDef is
 * wrapped in a new RulesDef, and a RulesDef that already exists is passed up unchanged. Together
 * with MatchRulesCat, which adds one RuleDef to an existing RulesDef, this lets a run of rules
 * build up into one RulesDef.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.RuleDef;
import net.sf.pelvitec.generator.entity.grammardefnode.RulesDef;
import net.sf.pelvitec.kernelgenerator.service.GeneratorException;
import net.sf.pelvitec.kernelgenerator.service.GeneratorRuntimeException;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsenode.data.IParseNodeData;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

public class MatchRules extends AbstractMatchMgrAdapter
{
    public MatchRules(IParseNodeDataAccess parseNodeDataAccess)
    {
        super(parseNodeDataAccess);
    }


    @Override
    public void reduceAction(IParseSessionForMatchMgr parseSession, IParseNode fatherParseNode, IParseNode parseNodes[],
        int[] notWhiteIndexes) throws ParserException
    {
        // Only the first child listed in notWhiteIndexes is read, and any other children are
        // ignored.
        IParseNode parseNode = parseNodes[notWhiteIndexes[0]];

        IParseNodeData parseNodeDef = getUniqData(parseSession, parseNode);

        Class<? extends IParseNodeData> parseNodeDefClass = parseNodeDef.getClass();

        RulesDef rulesDef;

        // The classes are compared exactly rather than with instanceof, so a subclass of RuleDef
        // or RulesDef reaches the IllegalArgumentException branch.
        if (parseNodeDefClass == RuleDef.class)
        {
            try
            {
                rulesDef = new RulesDef((RuleDef) parseNodeDef);

            }
            catch (GeneratorException exception)
            {
                // The checked GeneratorException from the RulesDef constructor is rethrown
                // unchecked, because reduceAction may only declare ParserException.
                throw new GeneratorRuntimeException(exception);
            }

        }
        else if (parseNodeDefClass == RulesDef.class)
        {
            rulesDef = (RulesDef) parseNodeDef;

        }
        else
        {
            throw new IllegalArgumentException("bad class " + parseNodeDefClass);
        }

        // Both accepted branches leave a RulesDef here, so the father node's data has the same
        // type whichever form the child had.
        fatherParseNode.setData(rulesDef);
    }

}
