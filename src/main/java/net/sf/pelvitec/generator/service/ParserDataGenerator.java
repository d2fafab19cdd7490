package net.sf.pelvitec.generator.service;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.pelvitec.generator.entity.grammardefnode.EnumStatementDefType;
import net.sf.pelvitec.generator.entity.grammardefnode.GrammarDef;
import net.sf.pelvitec.generator.entity.grammardefnode.IdDef;
import net.sf.pelvitec.generator.entity.grammardefnode.RuleDef;
import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.kernelgenerator.entity.grammarnode.GrammarNodeNull;
import net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl.AbstractGrammarNodeConcat;
import net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl.GrammarNodeString;
import net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl.OperandGrammarNode;
import net.sf.pelvitec.kernelgenerator.service.GeneratorException;
import net.sf.pelvitec.kernelgenerator.service.KernelParserDataGenerator;
import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;
import net.sf.pelvitec.parser.entity.data.ParserData;
import net.sf.pelvitec.parser.service.ParserException;

import org.apache.log4j.Logger;

/**
 * Generates the parser data of a grammar file:
 * <ol>
 * <li>reads its GrammarDef;</li>
 * <li>in syntax rules, wraps each terminal into a generated "terminal#N" rule, a string token when
 * not inside a token;</li>
 * <li>updates the token sons, the string tokens, and removes the rules Start does not reach;</li>
 * <li>lets the white space rule of the group stand, optionally, between the symbols of the syntax
 * rules, and before and after the input, which is the root "Start#input";</li>
 * <li>makes a grammar node of every statement, joined to its operands and references;</li>
 * <li>generates the parser data of the root node.</li>
 * </ol>
 */
public final class ParserDataGenerator {

    private static final Logger LOGGER = Logger.getLogger(ParserDataGenerator.class);

    private static final ParserDataGenerator INSTANCE = new ParserDataGenerator();

    private static final String START_NON_TERMINAL = "Start";

    /** the name of the root: Start with white space before and after */
    private static final String INPUT_NON_TERMINAL = "Start#input";

    /**
     * White space name of statements that get none inserted; the generated white space and input
     * statements carry it.
     */
    private static final String NO_WHITE_SPACE = "";

    /** number of the last generated terminal rule */
    private transient int terminalRuleNumber;

    public static ParserDataGenerator getInstance() {
        return INSTANCE;
    }

    private ParserDataGenerator() {
    }

    /**
     * @param matchMgrPackageName
     *            the package of the match classes of the grammar, null if none are used.
     * @throws ParserException
     *             if the grammar file can not be read or has a syntax error.
     * @throws GeneratorException
     *             if the grammar is wrong: no Start, a rule defined twice or not defined.
     */
    public ParserData generate(final File grammarFile, final String matchMgrPackageName) throws ParserException,
            GeneratorException {
        final GrammarDef grammarDef = GrammarFileReader.getInstance().read(grammarFile);
        final Map<String, StatementDef> statementDefMap = grammarDef.getStatementDefByNonTerminalNameMap();
        terminalRuleNumber = 0;
        // Walks a copy of the entries, so rules that wrapTerminal adds to the grammar are not
        // visited in this loop. setValue relies on the copied entries writing through to the map.
        for (final Map.Entry<String, StatementDef> entry : new ArrayList<Map.Entry<String, StatementDef>>(
                statementDefMap.entrySet())) {
            entry.setValue(wrapTerminal(grammarDef, entry.getValue()));
        }
        final StatementDefTokenSonUpdater statementDefTokenSonUpdater = new StatementDefTokenSonUpdater();
        // Must run after the wrapping, so that it sees the generated terminal rules. It must also
        // run before insertWhiteSpace, which skips the tokens and token sons it marks.
        statementDefTokenSonUpdater.update(grammarDef);
        final Set<String> notReferenced = statementDefTokenSonUpdater.getNotReferenced();
        if (!notReferenced.isEmpty()) {
            LOGGER.warn(new StringBuilder("rules not reached from Start, left out: ").append(notReferenced).toString());
        }
        for (final StatementDef statementDef : statementDefMap.values()) {
            insertWhiteSpace(statementDef);
        }
        final StatementDef input = inputStatementDef(statementDefMap.get(START_NON_TERMINAL));
        final NonTerminalMap nonTerminalMap = new NonTerminalMap();
        final List<GrammarNodeNull> referenceList = new LinkedList<GrammarNodeNull>();
        final Map<String, OperandGrammarNode> ruleNodeMap = new HashMap<String, OperandGrammarNode>();
        // Every rule gets its node before any reference is joined, since references may point
        // forward or back to their own rule.
        for (final Map.Entry<String, StatementDef> entry : statementDefMap.entrySet()) {
            ruleNodeMap.put(entry.getKey(), createGrammarNode(entry.getValue(), nonTerminalMap, referenceList));
        }
        // The root is built last, so its reference to Start is in the list joined below.
        final OperandGrammarNode root = createGrammarNode(input, nonTerminalMap, referenceList);
        for (final GrammarNodeNull reference : referenceList) {
            final OperandGrammarNode referenced = ruleNodeMap.get(reference.getReferencedNonTerminalName());
            if (referenced == null) {
                throw new GeneratorException("undefined rule " + reference.getReferencedNonTerminalName());
            }
            reference.setReferencedGrammarNode(referenced);
        }
        final String grammarFileUrl;
        try {
            // An absolute path /g/my.grammar gives file:/g/my.grammar.
            grammarFileUrl = grammarFile.toURI().toURL().toString();
        } catch (final MalformedURLException exception) {
            throw new GeneratorException(exception);
        }
        return KernelParserDataGenerator.getInstance().generate(grammarFileUrl, root, nonTerminalMap,
                matchMgrPackageName);
    }

    /**
     * In a syntax statement, replaces each terminal by a reference to a generated rule defining it,
     * and adds that rule to the grammar.
     * 
     * @return the statement, or the reference that replaces it.
     */
    private StatementDef wrapTerminal(final GrammarDef grammarDef, final StatementDef statementDef)
            throws GeneratorException {
        // Statements without white space keep their terminals; only syntax statements are wrapped.
        if (NO_WHITE_SPACE.equals(statementDef.getWhiteSpaceNonTerminalName())) {
            return statementDef;
        }
        final StatementDef result;
        if (statementDef.isTerminal()) {
            // The unnamed copy becomes generated rule N, pre-incremented so the first is 1. The
            // original statement keeps its name and source, now as a reference to that rule.
            final StatementDef reference = new StatementDef(unnamedCopy(statementDef), ++terminalRuleNumber);
            result = new StatementDef(reference, statementDef.getNonTerminalDefinedName(),
                    statementDef.getNonTerminalSource());
            // The white space name is kept so that insertWhiteSpace still treats the reference as
            // syntax.
            result.setWhiteSpaceNonTerminalName(statementDef.getWhiteSpaceNonTerminalName());
            for (final RuleDef ruleDef : result.getTerminalRuleDefSet()) {
                grammarDef.addRuleDef(ruleDef);
            }
        } else {
            // Only alternatives and concatenations have operands to descend into.
            if (EnumStatementDefType.ALTERNATIVE.equals(statementDef.getStatementDefType())
                    || EnumStatementDefType.CONCAT.equals(statementDef.getStatementDefType())) {
                final List<StatementDef> operandList = statementDef.getOperandList();
                for (int index = 0; index < operandList.size(); index++) {
                    // Replaced in place, so every operand keeps its position.
                    operandList.set(index, wrapTerminal(grammarDef, operandList.get(index)));
                }
            }
            result = statementDef;
        }
        return result;
    }

    /**
     * @return a copy of the terminal without name, with its match class.
     */
    private StatementDef unnamedCopy(final StatementDef terminal) {
        StatementDef copy;
        // A set of terminals is copied element by element and folded into nested pairs: {a, b, c}
        // becomes ((a, b), c).
        if (EnumStatementDefType.TERMINAL_SET_OF_TERMINAL.equals(terminal.getStatementDefType())) {
            copy = null;
            for (final StatementDef element : terminal.getSetOfTerminal()) {
                copy = copy == null ? unnamedCopy(element) : new StatementDef(copy, unnamedCopy(element));
            }
        } else {
            copy = new StatementDef(terminal, (String) null);
        }
        // Set after the copy so the match class sits on the outermost statement. In a set, each
        // element already has its own match class from the recursive call.
        copy.setMatchClassName(terminal.getMatchClassName());
        return copy;
    }

    /**
     * Lets the white space rule stand between the symbols of the concatenations of syntax rules not
     * reached inside tokens.
     */
    private void insertWhiteSpace(final StatementDef statementDef) throws GeneratorException {
        final String whiteSpaceName = statementDef.getWhiteSpaceNonTerminalName();
        // Tokens, their sons and string tokens get no white space inside them.
        if (NO_WHITE_SPACE.equals(whiteSpaceName) || statementDef.isTokenSon() || statementDef.isToken()
                || statementDef.isStringToken()) {
            return;
        }
        final EnumStatementDefType type = statementDef.getStatementDefType();
        if (EnumStatementDefType.ALTERNATIVE.equals(type) || EnumStatementDefType.CONCAT.equals(type)) {
            final List<StatementDef> operandList = statementDef.getOperandList();
            // Operands are done before white space is added here, so the inserted statements are
            // never descended into.
            for (final StatementDef operand : operandList) {
                insertWhiteSpace(operand);
            }
            if (EnumStatementDefType.CONCAT.equals(type)) {
                // Inserting from the end keeps the lower indexes valid: a, b, c becomes a,
                // name#ws1, b, name#ws2, c. A concatenation of 0 or 1 operands gets none.
                for (int index = operandList.size() - 1; index > 0; index--) {
                    operandList.add(index, whiteSpace(whiteSpaceName, statementDef.getNonTerminalDefinedName()
                            + "#ws" + index));
                }
            }
        }
    }

    /**
     * @return a concatenation standing for white space: the white space rule, or an empty
     *         concatenation standing for no white space.
     */
    private StatementDef whiteSpace(final String whiteSpaceName, final String nonTerminalDefinedName) {
        // The result is a concatenation of one alternative: an empty concatenation, or a reference
        // to the white space rule. This makes the white space optional.
        final StatementDef nothing = new StatementDef();
        nothing.changeToConcat();
        final StatementDef reference = new StatementDef(new IdDef(whiteSpaceName));
        final StatementDef optional = new StatementDef(nothing, reference, EnumStatementDefType.ALTERNATIVE);
        final StatementDef whiteSpace = new StatementDef();
        whiteSpace.changeToConcat(optional);
        whiteSpace.setNonTerminalDefinedName(nonTerminalDefinedName);
        // All four statements carry no white space, so nothing is inserted into them.
        for (final StatementDef statementDef : new StatementDef[] { nothing, reference, optional, whiteSpace }) {
            statementDef.setWhiteSpaceNonTerminalName(NO_WHITE_SPACE);
        }
        return whiteSpace;
    }

    /**
     * @return the root statement: Start, with white space before and after.
     */
    private StatementDef inputStatementDef(final StatementDef start) {
        final String whiteSpaceName = start.getWhiteSpaceNonTerminalName();
        // Start is referenced through the intermediate Start#input_0.
        final StatementDef reference = new StatementDef(new StatementDef(new IdDef(START_NON_TERMINAL)),
                INPUT_NON_TERMINAL + "_0", EnumSource.RULE_INTERMEDIATE);
        final StatementDef concat = new StatementDef();
        concat.changeToConcat(reference);
        final StatementDef input = new StatementDef(concat, INPUT_NON_TERMINAL, EnumSource.RULE_INTERMEDIATE);
        reference.setWhiteSpaceNonTerminalName(NO_WHITE_SPACE);
        input.setWhiteSpaceNonTerminalName(NO_WHITE_SPACE);
        // Without a white space rule, the input is only Start.
        if (!NO_WHITE_SPACE.equals(whiteSpaceName)) {
            // Inserted at 0 before appending, giving Start#input#ws0, Start, Start#input#ws1.
            input.getOperandList().add(0, whiteSpace(whiteSpaceName, INPUT_NON_TERMINAL + "#ws0"));
            input.getOperandList().add(whiteSpace(whiteSpaceName, INPUT_NON_TERMINAL + "#ws1"));
        }
        return input;
    }

    /**
     * @return the grammar node of the statement, joined to the nodes of its operands; references are
     *         added to the list, to be joined once every rule has its node.
     */
    private OperandGrammarNode createGrammarNode(final StatementDef statementDef,
            final NonTerminalMap nonTerminalMap, final List<GrammarNodeNull> referenceList)
            throws GeneratorException {
        final OperandGrammarNode grammarNode = (OperandGrammarNode) StatementToGrammarNode.getInstance().create(
                statementDef, nonTerminalMap);
        final List<StatementDef> operandList;
        switch (statementDef.getStatementDefType()) {
        case ALTERNATIVE:
        case CONCAT:
            operandList = statementDef.getOperandList();
            break;
        case TERMINAL_SET_OF_TERMINAL:
            operandList = statementDef.getSetOfTerminal();
            break;
        // A string node needs its value and the non-terminal map set here.
        case TERMINAL_STRING:
            ((GrammarNodeString) grammarNode).setStringValue(statementDef.getTerminalString(), nonTerminalMap);
            operandList = null;
            break;
        case NON_TERMINAL:
            // A reference is a placeholder node, joined to its rule once all rule nodes exist.
            referenceList.add((GrammarNodeNull) grammarNode);
            operandList = null;
            break;
        default:
            operandList = null;
            break;
        }
        // Alternatives, concatenations and sets of terminals are all expected to be concatenation
        // nodes taking operand lists.
        if (operandList != null) {
            final List<OperandGrammarNode> operandNodeList = new ArrayList<OperandGrammarNode>(operandList.size());
            for (final StatementDef operand : operandList) {
                operandNodeList.add(createGrammarNode(operand, nonTerminalMap, referenceList));
            }
            ((AbstractGrammarNodeConcat) grammarNode).setOperandList(operandNodeList);
        }
        return grammarNode;
    }
}
