package net.sf.pelvitec.generator.service;

import net.sf.pelvitec.generator.entity.grammardefnode.EnumStatementDefType;
import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.kernelgenerator.entity.grammarnode.GrammarNodeNull;
import net.sf.pelvitec.kernelgenerator.entity.grammarnode.IGrammarNode;
import net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl.GrammarNodeAlternative;
import net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl.GrammarNodeConcat;
import net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl.GrammarNodeEmpty;
import net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl.GrammarNodeString;
import net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl.GrammarNodeTerminalChar;
import net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl.GrammarNodeTerminalCharRange;
import net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl.GrammarNodeTerminalCharSet;
import net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl.GrammarNodeTerminalSetOfTerminal;
import net.sf.pelvitec.kernelgenerator.service.GeneratorException;
import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;

/**
 * this class is able to create a IGrammarNode from a StatementDef.
 */
public final class StatementToGrammarNode
{
    /** unique instance */
    private static final StatementToGrammarNode INSTANCE = new StatementToGrammarNode();

    /**
     * get an unique instance.
     *
     * @return unique instance
     */
    public static StatementToGrammarNode getInstance()
    {
        // The class holds no state, so one shared instance serves every caller.
        return INSTANCE;
    }

    /**
     * Constructor.
     */
    private StatementToGrammarNode()
    {
    }

    /**
     * @param statementDef
     *            statement definition
     * @param nonTerminalMap
     *            non terminals map
     * @return grammar node
     * @throws GeneratorException
     *             if problem during the creation
     */
    public IGrammarNode create(final StatementDef statementDef, final NonTerminalMap nonTerminalMap) throws GeneratorException
    {
        try
        {
            final IGrammarNode grammarNode;

            final EnumSource nodeSource = statementDef.getNodeSource();
            final EnumStatementDefType type = statementDef.getStatementDefType();
            switch (type)
            {
            case ALTERNATIVE:
                grammarNode = new GrammarNodeAlternative(nodeSource);
                break;
            case CONCAT:
                grammarNode = new GrammarNodeConcat(nodeSource);
                break;
            case EMPTY:
                grammarNode = new GrammarNodeEmpty(nodeSource);
                break;
            case NON_TERMINAL:
                // A non-terminal reference becomes a GrammarNodeNull carrying the referenced name
                // rather than the node source.
                grammarNode = new GrammarNodeNull(statementDef.getNonTerminalName());
                break;
            case TERMINAL_STRING:
                grammarNode = new GrammarNodeString(nodeSource);
                break;
            case TERMINAL_CHAR:
                {
                    final GrammarNodeTerminalChar grammarNodeTerminalChar = new GrammarNodeTerminalChar(nodeSource);
                    // For a single char, only the terminal value is copied; a range copies its
                    // first and last values.
                    grammarNodeTerminalChar.setTerminalValue(statementDef.getTerminalCharValue());
                    grammarNode = grammarNodeTerminalChar;
                }
                break;
            case TERMINAL_SET_OF_TERMINAL:
                // No terminal values are copied here, unlike the char, range and char set cases.
                grammarNode = new GrammarNodeTerminalSetOfTerminal(nodeSource);
                break;
            case TERMINAL_CHAR_RANGE:
                {
                    final GrammarNodeTerminalCharRange grammarNodeTerminalCharRange = new GrammarNodeTerminalCharRange(nodeSource);
                    grammarNodeTerminalCharRange.setFirstTerminalValue(statementDef.getFirstTerminalValue());
                    grammarNodeTerminalCharRange.setLastTerminalValue(statementDef.getLastTerminalValue());
                    grammarNode = grammarNodeTerminalCharRange;
                }
                break;
            case TERMINAL_CHAR_SET:
                {
                    final GrammarNodeTerminalCharSet grammarNodeTerminalCharSet = new GrammarNodeTerminalCharSet(nodeSource);
                    grammarNodeTerminalCharSet.setCharValueSet(statementDef.getTerminalSet());
                    grammarNode = grammarNodeTerminalCharSet;
                }
                break;
            default:
                // Any statement type without a case is rejected; this IllegalArgumentException is
                // not caught below, so it leaves create without the wrapping.
                throw new IllegalArgumentException(new StringBuilder().append("bad type ").append(type).append(" for statementDef\n").append(statementDef).toString());
            }

            // Every node type, including a non-terminal reference, gets the same non-terminal
            // setup after construction.
            this.grammarNodeSetup(statementDef, nonTerminalMap, grammarNode);

            return grammarNode;
        }
        catch (GeneratorException exception)
        {
            // The statement text is added to the message, and the original exception is kept as
            // its cause.
            throw new GeneratorException(new StringBuilder().append("for statementDef\n").append(statementDef).toString(), exception);
        }
    }

    /**
     * @param statementDef
     *            statement definition
     * @param nonTerminalMap
     *            non terminals map
     * @param grammarNode
     *            grammar node.
     * @throws GeneratorException
     *             if problem during set
     */
    private void grammarNodeSetup(final StatementDef statementDef, final NonTerminalMap nonTerminalMap, final IGrammarNode grammarNode)
            throws GeneratorException
    {
        // This is the name of the non-terminal the statement defines, not the referenced name used
        // for NON_TERMINAL nodes.
        final String nonTerminalName = statementDef.getNonTerminalDefinedName();
        final EnumSource nonTerminalSource = statementDef.getNonTerminalSource();
        final boolean token = statementDef.isToken();
        final boolean stringToken = statementDef.isStringToken();
        final boolean subAsToken = statementDef.isSubAsToken();
        final String matchClassName = statementDef.getMatchClassName();

        this.grammarNodeSetup(grammarNode, nonTerminalMap, nonTerminalName, token, stringToken, subAsToken, matchClassName, nonTerminalSource);
    }

    /**
     * @param grammarNode
     *            grammar node.
     * @param nonTerminalMap
     *            non terminals map
     * @param nonTerminalName
     *            name of the non terminal
     * @param token
     *            true iff this grammar node defines a token
     * @param stringToken
     *            true iff this grammar node defines a string token
     * @param subAsToken
     *            true iff all subnod are defined as a token. (token of tokens)
     * @param matchClassName
     *            class name of the grammarMatch object below this grammar node.
     * @param nonTerminalSource
     *            source of the non terminal
     * @throws GeneratorException
     *             if problem during the creation
     */
    private void grammarNodeSetup(final IGrammarNode grammarNode, final NonTerminalMap nonTerminalMap, final String nonTerminalName, final boolean token,
            final boolean stringToken, final boolean subAsToken, final String matchClassName, final EnumSource nonTerminalSource) throws GeneratorException
    {
        grammarNode.setNonTerminalName(nonTerminalName);
        // The identifier is obtained from the map before it is stored on the node, and it is
        // created with the same token, string token and source values that are set on the node.
        final int nonTerminalIdentifier = nonTerminalMap.createNonTerminalIdentifier(nonTerminalName, matchClassName, token, stringToken, nonTerminalSource);
        grammarNode.setToken(token);
        grammarNode.setStringToken(stringToken);
        grammarNode.setSubAsToken(subAsToken);
        // The identifier is stored together with its source.
        grammarNode.setNonTerminalIdentifier(nonTerminalIdentifier, nonTerminalSource);
        grammarNode.setMatchClassSimpleName(matchClassName);
        // end create and setup the grammarNode.
    }

}
