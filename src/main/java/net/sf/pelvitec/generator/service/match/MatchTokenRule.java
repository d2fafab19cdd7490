/*
 * Builds a RuleDef named by the IdDef on the second non-white child and bound to the StatementDef
 * on the fifth. The statement is given the same name and marked with setIsToken. It follows the
 * same steps as MatchStringTokenRule except for that marking.
 */
package net.sf.pelvitec.generator.service.match;

import net.sf.pelvitec.generator.entity.grammardefnode.IdDef;
import net.sf.pelvitec.generator.entity.grammardefnode.RuleDef;
import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

public class MatchTokenRule extends AbstractMatchMgrAdapter
{
    public MatchTokenRule(IParseNodeDataAccess parseNodeDataAccess)
    {
        super(parseNodeDataAccess);
    }


    @Override
    public void reduceAction(IParseSessionForMatchMgr parseSession, IParseNode fatherParseNode, IParseNode parseNodes[],
        int[] notWhiteIndexes) throws ParserException
    {
        // The index 1 of notWhiteIndexes holds the IdDef, so the rule name comes from the second
        // significant child.
        IParseNode parseNode1 = parseNodes[notWhiteIndexes[1]];

        IdDef idDef = (IdDef) getUniqData(parseSession, parseNode1);

        String nonTerminalDefinedName = idDef.getIdentifier();

        // The StatementDef is at index 4, and children 0, 2 and 3 are not read.
        IParseNode parseNode4 = parseNodes[notWhiteIndexes[4]];

        StatementDef statementDef = (StatementDef) getUniqData(parseSession, parseNode4);

        RuleDef ruleDef = new RuleDef(nonTerminalDefinedName, statementDef, true);

        statementDef.setNonTerminalDefinedName(nonTerminalDefinedName);
        // This is the only step that differs from MatchStringTokenRule, which calls
        // setIsStringToken here.
        statementDef.setIsToken();

        fatherParseNode.setData(ruleDef);
    }

}
