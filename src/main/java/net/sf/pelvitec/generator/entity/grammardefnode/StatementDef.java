/*
 * Models one node of a grammar definition tree: an alternative, a concatenation, an empty
 * statement, a reference to a non terminal, or one of several terminal forms (string, char, char
 * range, char set, set of terminals). The constructors build each kind bottom-up, flatten nested
 * nodes of the same kind, keep father links on the sons and merge the sons' generated terminal
 * rules. Naming a node pushes derived names down to its sons. The match class name, the defined
 * name and the token son flags can each be set only once. Visitors walk the tree depth-first
 * through accept.
 */
package net.sf.pelvitec.generator.entity.grammardefnode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.sf.pelvitec.generator.service.GrammarDefNodeVisitException;
import net.sf.pelvitec.generator.service.grammardefnode.IGrammarDefVisitor;
import net.sf.pelvitec.kernelgenerator.service.GeneratorException;
import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.parsenode.data.AbstractParserNodeData;

/**
 * Each instance holds one node kind, fixed by the constructor it was built with. The final fields
 * keep only that kind's data and are zero or null otherwise. The getters for kind-specific data
 * check the kind and throw UnsupportedOperationException on any other kind.
 */
public class StatementDef
    extends AbstractParserNodeData
    implements IGrammarDefNode {

    /**
     * Not final, because changeToConcat switches an existing node to CONCAT in place.
     */
    private EnumStatementDefType statementDefType;

    // source of node, grammar or generated
    private EnumSource nodeSource;

    // match class name for statement def (for any statement define)
    private String matchClassName;

    // for none terminal node only, name for element
    private String nonTerminalDefinedName;

    // source for non terminal definition
    private EnumSource nonTerminalSource;

    // true if definition is a token
    private boolean token = false;

    // true if defition is a string token
    private boolean stringToken = false;

    // true if is a son of a token
    private Boolean tokenSon;

    // true if is a son of a string token
    private Boolean stringTokenSon;

    // true if alternative can be a string token
    private boolean stringTokenCandidate = false;

    // true if concatenation, alternative, or bloc degenerate as token
    private boolean subAsToken = false;

    // for terminal statement def of non terminal type
    private final String nonTerminalName;

    /**
     * Set from IdDef.isAsToken by the non terminal constructor and copied by the named copy. Every
     * other constructor sets it to false, and it can only be read through isNonTerminalAsToken on
     * a NON_TERMINAL node.
     */
    private final boolean nonTerminalAsToken;

    // for terminal string only
    private final String terminalString;

    // for terminal char only
    private final char terminalCharValue;

    // begin for non terminal char list or set
    private final List<StatementDef> setOfTerminal;

    // for terminal statement defintion of type non terminal char range and
    // terminal char range
    private final char firstTerminalValue;

    /**
     * Both range ends are stored exactly as the range constructor receives them. Only
     * TERMINAL_CHAR_RANGE nodes expose them through their getters.
     */
    private final char lastTerminalValue;

    // end for non terminal char list or set

    // for terminal statement defintion of type non terminal char set
    private final Set<Integer> terminalSet;

    // all operands, first is at left
    private List<StatementDef> operandList;

    /**
     * Holds the rules generated for terminals that the intermediate constructor wrapped into non
     * terminals. Alternative and concat nodes merge their sons' sets into theirs, and the named
     * copy copies it, so the rules travel up toward the root. As a TreeSet it keeps the entries
     * ordered and drops duplicates using RuleDef's own ordering.
     */
    private Set<RuleDef> terminalRuleDefSet = new TreeSet<RuleDef>();

    /**
     * addTerminalRuleDef sets this to "" on each wrapped terminal, and the named copy constructor
     * copies it from the source node.
     */
    private String whiteSpaceNonTerminalName;

    /**
     * Points to the node whose operand list or set of terminals holds this one. The adopting
     * constructors, the named copy and changeToConcat(son) set it, and changeToConcat reads it to
     * refuse a switch under a terminal father.
     */
    private StatementDef fatherStatementDef;

    // used for debug
    private transient Exception matchClassNameSetterTrace;

    // true if this node is an intermediate copy taking the place of another one
    private boolean intermediate = false;

    /**
     * Alternative and concat
     */
    public StatementDef(StatementDef left,
                        StatementDef right, EnumStatementDefType statementDefType) {
        super();

        this.nodeSource = EnumSource.GRAMMAR;

        this.operandList = new ArrayList<StatementDef>();

        // Flattening keeps only one level of the same kind. For (a | b) | c the new ALTERNATIVE
        // holds a, b and c directly, and each of them now points to it as father. A CONCAT used as
        // an operand of an ALTERNATIVE is kept whole, as a single operand.
        switch (statementDefType) {
        case ALTERNATIVE:
            // When a side has the same kind, only its sons are taken over and the side node itself
            // is dropped. Its sons are re-parented to this node.
            if (EnumStatementDefType.ALTERNATIVE.equals(left.getStatementDefType())) {
                List<StatementDef> leftOperandList = left.getOperandList();
                this.operandList.addAll(leftOperandList);
                for (StatementDef son : leftOperandList) {
                    son.fatherStatementDef = this;
                }
            }
            else {
                this.operandList.add(left);
                left.fatherStatementDef = this;
            }
            if (EnumStatementDefType.ALTERNATIVE.equals(right.getStatementDefType())) {
                List<StatementDef> rightOperandList = right.getOperandList();
                this.operandList.addAll(rightOperandList);
                for (StatementDef son : rightOperandList) {
                    son.fatherStatementDef = this;
                }
            }
            else {
                this.operandList.add(right);
                right.fatherStatementDef = this;
            }
            break;

        case CONCAT:
            if (EnumStatementDefType.CONCAT.equals(left.getStatementDefType())) {
                List<StatementDef> leftOperandList = left.getOperandList();
                this.operandList.addAll(leftOperandList);
                for (StatementDef son : leftOperandList) {
                    son.fatherStatementDef = this;
                }
            }
            else {
                this.operandList.add(left);
                left.fatherStatementDef = this;
            }
            if (EnumStatementDefType.CONCAT.equals(right.getStatementDefType())) {
                List<StatementDef> rightOperandList = right.getOperandList();
                this.operandList.addAll(rightOperandList);
                for (StatementDef son : rightOperandList) {
                    son.fatherStatementDef = this;
                }
            }
            else {
                this.operandList.add(right);
                right.fatherStatementDef = this;
            }
            break;

        default:
            throw new IllegalArgumentException("bad statement type " + statementDefType);
        }

        this.statementDefType = statementDefType;

        // A flattened side's own set already includes its sons' rules, so merging both sides' sets
        // is enough to gather every wrapped terminal below this node.
        this.terminalRuleDefSet.addAll(left.getTerminalRuleDefSet());
        this.terminalRuleDefSet.addAll(right.getTerminalRuleDefSet());

        // Every final field has to be assigned on each constructor path, so the fields that do not
        // belong to this kind get null or zero.
        nonTerminalName = null;
        nonTerminalAsToken = false;

        terminalString = null;
        terminalCharValue = 0;

        setOfTerminal = null;
        firstTerminalValue = 0;
        lastTerminalValue = 0;

        this.terminalSet = null;
    }

    /**
     * Empty
     */
    public StatementDef() {
        super();

        this.nodeSource = EnumSource.GRAMMAR;

        // operandList stays null here. accept and setNonTerminalDefinedName have no case for
        // EMPTY, so they never touch it.
        this.statementDefType = EnumStatementDefType.EMPTY;

        nonTerminalName = null;
        nonTerminalAsToken = false;

        terminalString = null;
        terminalCharValue = 0;

        setOfTerminal = null;
        firstTerminalValue = 0;
        lastTerminalValue = 0;

        this.terminalSet = null;
    }

    /**
     * Non terminal
     */
    public StatementDef(IdDef idDef) {
        super();

        this.nodeSource = EnumSource.GRAMMAR;

        String identifier = idDef.getIdentifier();

        this.statementDefType = EnumStatementDefType.NON_TERMINAL;

        // Keeps the referenced rule's identifier. The defined name, set later, names this node
        // itself.
        this.nonTerminalName = identifier;

        nonTerminalAsToken = idDef.isAsToken();

        terminalString = null;
        terminalCharValue = 0;

        setOfTerminal = null;
        firstTerminalValue = 0;
        lastTerminalValue = 0;

        this.terminalSet = null;
    }

    /**
     * Terminal string
     */
    public StatementDef(List<Character> charList) {
        super();

        this.nodeSource = EnumSource.GRAMMAR;

        this.statementDefType = EnumStatementDefType.TERMINAL_STRING;

        // The characters are appended in list order, so the list ['i', 'f'] gives the string "if".
        StringBuilder stringBuilder = new StringBuilder(charList.size());
        for (char characterValue : charList) {
            stringBuilder.append(characterValue);
        }
        this.terminalString = stringBuilder.toString();

        nonTerminalName = null;
        nonTerminalAsToken = false;

        terminalCharValue = 0;

        setOfTerminal = null;
        firstTerminalValue = 0;
        lastTerminalValue = 0;

        this.terminalSet = null;
    }

    /**
     * Terminal string
     * @param terminalString
     */
    public StatementDef(String terminalString) {
        super();

        this.nodeSource = EnumSource.GRAMMAR;

        this.statementDefType = EnumStatementDefType.TERMINAL_STRING;

        this.terminalString = terminalString;

        nonTerminalName = null;
        nonTerminalAsToken = false;

        terminalCharValue = 0;

        setOfTerminal = null;
        firstTerminalValue = 0;
        lastTerminalValue = 0;

        this.terminalSet = null;
    }

    /**
     * Terminal char
     */
    public StatementDef(char terminalValue) {
        super();

        this.nodeSource = EnumSource.GRAMMAR;

        this.statementDefType = EnumStatementDefType.TERMINAL_CHAR;

        this.terminalCharValue = terminalValue;

        nonTerminalName = null;
        nonTerminalAsToken = false;

        terminalString = null;

        setOfTerminal = null;
        firstTerminalValue = 0;
        lastTerminalValue = 0;

        this.terminalSet = null;
    }

    /**
     * Terminal set of terminal
     */
    public StatementDef(StatementDef list, StatementDef elt) {

        super();

        this.nodeSource = EnumSource.GRAMMAR;

        this.statementDefType = EnumStatementDefType.TERMINAL_SET_OF_TERMINAL;

        // The element must be a single char, a range or a char set, and it must pass isTerminal.
        // The list can also be an earlier set of terminals, whose sons are flattened. For example,
        // set(set('a', 'b'), 'c') holds the sons a, b and c, in that order.
        EnumStatementDefType eltType = elt.getStatementDefType();
        switch (eltType) {
        case TERMINAL_CHAR:
        case TERMINAL_CHAR_RANGE:
        case TERMINAL_CHAR_SET:
            // first element and second element is positive terminal
            if (!elt.isTerminal()) {
                throw new IllegalArgumentException(elt + " is not a terminal");
            }

            // first elt before second elt
            // child order implicitly done here, all elements in set are
            // checked to be positive terminals
            if (!list.isTerminal()) {
                throw new IllegalArgumentException(list + " is not a terminal");
            }

            // The final fields are assigned only in this branch. The outer default branch throws,
            // so every path that returns still assigns each final field once.
            this.setOfTerminal = new LinkedList<StatementDef>();

            EnumStatementDefType listType = list.getStatementDefType();
            switch (listType) {
            case TERMINAL_CHAR:
            case TERMINAL_CHAR_RANGE:
            case TERMINAL_CHAR_SET:
                this.setOfTerminal.add(list);
                list.fatherStatementDef = this;
                this.setOfTerminal.add(elt);
                elt.fatherStatementDef = this;
                break;

            // Only the sons of the earlier set are kept and re-parented, so repeated calls build
            // one flat list rather than a nested chain.
            case TERMINAL_SET_OF_TERMINAL:
                List<StatementDef> listSetOfTerminal = list.getSetOfTerminal();
                this.setOfTerminal.addAll(listSetOfTerminal);
                for (StatementDef son : listSetOfTerminal) {
                    son.fatherStatementDef = this;
                }
                this.setOfTerminal.add(elt);
                elt.fatherStatementDef = this;
                break;

            default:
                throw new IllegalArgumentException("bad type " + listType + " for list");
            }

            nonTerminalName = null;
            nonTerminalAsToken = false;

            terminalString = null;
            terminalCharValue = 0;

            firstTerminalValue = 0;
            lastTerminalValue = 0;

            this.terminalSet = null;
            break;

        default:
            throw new IllegalArgumentException("bad type " + eltType + " for element");
        }
    }

    /**
     * Terminal char range
     */
    public StatementDef(char first, char last) {
        super();

        this.nodeSource = EnumSource.GRAMMAR;

        // There is no ordering check between first and last at this point.
        this.statementDefType = EnumStatementDefType.TERMINAL_CHAR_RANGE;

        this.firstTerminalValue = first;
        this.lastTerminalValue = last;

        nonTerminalName = null;
        nonTerminalAsToken = false;

        terminalString = null;
        terminalCharValue = 0;

        setOfTerminal = null;

        this.terminalSet = null;
    }

    /**
     * Terminal char set
     */
    public StatementDef(StatementDef list, char terminalValue) {
        super();

        this.nodeSource = EnumSource.GRAMMAR;

        this.statementDefType = EnumStatementDefType.TERMINAL_CHAR_SET;

        // A TreeSet of code points keeps the characters sorted and drops duplicates. Building from
        // 'x' and then adding 'a' gives {'a', 'x'}, so terminalValue lists 'a' first whatever
        // order the grammar gave.
        this.terminalSet = new TreeSet<Integer>();

        EnumStatementDefType listType = list.getStatementDefType();
        switch (listType) {
        case TERMINAL_CHAR:
            // optimized case to avoid complex code
            this.terminalSet.add(Integer.valueOf(list.getTerminalCharValue()));
            break;

        // The list's codes are copied into this node's new set, so the list node's own set is not
        // changed.
        case TERMINAL_CHAR_SET:
            // no problem if duplicate element
            // child order implicitly done here
            this.terminalSet.addAll(list.getTerminalSet());
            break;

        default:
            throw new IllegalArgumentException("bad type " + listType + " for list");
        }
        this.terminalSet.add((int) terminalValue);

        // The list node gets this node as father even though it is not kept in any son list here.
        // Its characters live on only as codes in terminalSet.
        list.fatherStatementDef = this;

        nonTerminalName = null;
        nonTerminalAsToken = false;

        terminalString = null;
        terminalCharValue = 0;

        setOfTerminal = null;
        firstTerminalValue = 0;
        lastTerminalValue = 0;
    }

    /**
     * used for non terminal definition in grammar
     * 
     * @param statementDef
     * @param nonTerminalDefinedName
     * @param nonTerminalSource
     */
    public StatementDef(StatementDef statementDef,
                        String nonTerminalDefinedName, EnumSource nonTerminalSource) {
        super();

        this.nodeSource = EnumSource.GRAMMAR;

        // This copy takes over every piece of kind data from statementDef. The operandList,
        // setOfTerminal and terminalSet objects are shared, not duplicated, so a change through
        // either node is seen by both. It does not take over the match class name, the token
        // flags, subAsToken or the intermediate flag, and nodeSource is always GRAMMAR.
        this.statementDefType = statementDef.statementDefType;

        this.nonTerminalDefinedName = nonTerminalDefinedName;
        this.nonTerminalSource = nonTerminalSource;

        this.terminalSet = statementDef.terminalSet;

        nonTerminalName = statementDef.nonTerminalName;
        nonTerminalAsToken = statementDef.nonTerminalAsToken;

        terminalString = statementDef.terminalString;
        terminalCharValue = statementDef.terminalCharValue;

        this.operandList = statementDef.operandList;

        this.setOfTerminal = statementDef.setOfTerminal;
        firstTerminalValue = statementDef.firstTerminalValue;
        lastTerminalValue = statementDef.lastTerminalValue;

        this.whiteSpaceNonTerminalName = statementDef.whiteSpaceNonTerminalName;

        this.tokenSon = statementDef.tokenSon;
        this.stringTokenSon = statementDef.stringTokenSon;

        // The copy takes the source's place under the same father. The father's son list still
        // refers to the source, though.
        this.fatherStatementDef = statementDef.fatherStatementDef;

        // The sons are re-pointed to the copy, so the source node's sons now report the copy as
        // their father. Unlike setNonTerminalDefinedName, this does not push derived names down to
        // the sons.
        if (this.operandList != null) {
            for (StatementDef son : this.operandList) {
                son.fatherStatementDef = this;
            }
        }

        if (this.setOfTerminal != null) {
            for (StatementDef son : this.setOfTerminal) {
                son.fatherStatementDef = this;
            }
        }

        this.terminalRuleDefSet.addAll(statementDef.getTerminalRuleDefSet());
    }

    /**
     * used in rule intermediate transformation, for non terminal creation
     * 
     * @param statementDef
     * @param nonTerminalIdentifierSuffix
     */
    public StatementDef(StatementDef statementDef, int nonTerminalIdentifierSuffix) {
        super();

        // addTerminalRuleDef below sets the defined name of statementDef, and that name can be set
        // only once. A node that already has a name would throw there, so it is refused here up
        // front.
        if (statementDef.getNonTerminalDefinedName() != null) {
            throw new IllegalArgumentException(statementDef + " has a name");
        }

        this.nodeSource = EnumSource.RULE_INTERMEDIATE;

        this.statementDefType = EnumStatementDefType.NON_TERMINAL;

        // With suffix 3 and the terminal string "if", the generated name is: terminal#3 "if".
        // terminalValue adds the quotes.
        this.nonTerminalName = "terminal#" + nonTerminalIdentifierSuffix + " "
            + statementDef.terminalValue();

        nonTerminalAsToken = false;

        terminalString = null;
        terminalCharValue = 0;

        setOfTerminal = null;
        firstTerminalValue = 0;
        lastTerminalValue = 0;

        this.terminalSet = null;

        // set nonTerminalName to terminalNonTerminal
        addTerminalRuleDef(statementDef);
    }

    /**
     * Must run after nonTerminalName has been assigned, because that name is both given to the
     * wrapped statement and used as the RuleDef name. setNonTerminalDefinedName also names the
     * wrapped statement's sons name_0, name_1 and so on. The new node keeps the rule in its
     * terminalRuleDefSet, so the rule later travels up through the enclosing alternative and
     * concat nodes.
     */
    private void addTerminalRuleDef(StatementDef ruleStatementDef) {
        ruleStatementDef.setNonTerminalDefinedName(nonTerminalName);
        ruleStatementDef.setIsStringTokenCandidate();
        ruleStatementDef.setWhiteSpaceNonTerminalName("");

        RuleDef ruleDef = new RuleDef(nonTerminalName, ruleStatementDef, true);
        terminalRuleDefSet.add(ruleDef);
    }

    /**
     * Intermediate copy: takes the place of statementDef under the given defined name, as the named
     * copy does, but with no source for the name and without the string token son state. The sons
     * are not renamed.
     * @param statementDef
     * @param nonTerminalDefinedName
     */
    public StatementDef(StatementDef statementDef, String nonTerminalDefinedName) {
        this(statementDef, nonTerminalDefinedName, null);

        // stringTokenSon is cleared, so isStringTokenSon on this copy throws GeneratorException
        // until setStringTokenSon is called on it. tokenSon is still copied from the source.
        this.intermediate = true;

        this.stringTokenSon = null;
    }

    /**
     * @return true if this node is an intermediate copy.
     */
    public boolean isIntermediate() {
        return intermediate;
    }

    public EnumSource getNodeSource() {
        return nodeSource;
    }

    /**
     * Turns this node in place into an empty CONCAT with source WHITESPACE_INTERMEDIATE, replacing
     * any earlier operand list. The old kind's final fields keep their values, but their getters
     * now reject this node because the kind check fails.
     */
    public void changeToConcat() {
        if ((this.fatherStatementDef != null) && this.fatherStatementDef.isTerminal()) {
            throw new IllegalStateException("father is terminal");
        }

        this.nodeSource = EnumSource.WHITESPACE_INTERMEDIATE;

        this.statementDefType = EnumStatementDefType.CONCAT;

        this.operandList = new ArrayList<StatementDef>();
    }

    /**
     * Same switch as changeToConcat(), but with sonStatementDef adopted as the only operand and
     * given this node as father.
     */
    public void changeToConcat(StatementDef sonStatementDef) {
        if ((this.fatherStatementDef != null) && this.fatherStatementDef.isTerminal()) {
            throw new IllegalStateException("father is terminal");
        }

        this.nodeSource = EnumSource.WHITESPACE_INTERMEDIATE;

        this.statementDefType = EnumStatementDefType.CONCAT;

        this.operandList = new ArrayList<StatementDef>();

        this.operandList.add(sonStatementDef);

        sonStatementDef.fatherStatementDef = this;
    }

    public EnumStatementDefType getStatementDefType() {
        return statementDefType;
    }

    /**
     * Write-once. The first call stores the value and records the caller's stack in a new
     * Exception. Calling again with the same name, or with null, does nothing, while a different
     * non-null name throws. If the first call passes null, the field stays null, so a later call
     * can still set it.
     */
    public void setMatchClassName(String matchClassName) {
        if (this.matchClassName == null) {
            this.matchClassName = matchClassName;
            this.matchClassNameSetterTrace = new Exception("previous caller trace");
        }
        else if (matchClassName != null && !matchClassName.equals(this.matchClassName)) {
            redefineException(matchClassName);
        }
    }

    /**
     * The Exception created at the first set becomes the cause, so the error shows both the first
     * setter's stack and the conflicting caller's stack.
     */
    private void redefineException(String matchClassName) {
        throw new IllegalStateException("for this statement definition "
            + this.statementDefType + ", match class name already setted to "
            + this.matchClassName + " can not set to " + matchClassName,
            this.matchClassNameSetterTrace);
    }

    public String getMatchClassName() {
        return matchClassName;
    }

    public void setNonTerminalDefinedName(String nonTerminalDefinedName) {
        // Names given from outside are recorded as GRAMMAR. The names derived for the sons are
        // recorded as RULE_INTERMEDIATE.
        setNonTerminalDefinedName(nonTerminalDefinedName, EnumSource.GRAMMAR);
    }

    public void setNonRuleIntermediateTerminalDefinedName(String nonTerminalDefinedName) {
        setNonTerminalDefinedName(nonTerminalDefinedName, EnumSource.RULE_INTERMEDIATE);
    }

    private void setNonTerminalDefinedName(String nonTerminalDefinedName,
                                           EnumSource nonTerminalSource) {
        if (nonTerminalDefinedName == null) {
            throw new IllegalArgumentException(
                "non terminal defined name must have a value");
        }

        // Naming recurses through the sons. Naming a concat "expr" with three operands names them
        // expr_0, expr_1 and expr_2, and if expr_1 is an alternative of two, its sons become
        // expr_1_0 and expr_1_1. Setting the same name again is a no-op that does not revisit the
        // sons. A different name throws, and so does a son that already holds another name.
        if (this.nonTerminalDefinedName == null) {
            this.nonTerminalDefinedName = nonTerminalDefinedName;
            this.nonTerminalSource = nonTerminalSource;
            int index = 0;
            switch (this.statementDefType) {
            case ALTERNATIVE:
            case CONCAT:
                for (StatementDef statementDef : this.operandList) {
                    statementDef.setNonRuleIntermediateTerminalDefinedName(nonTerminalDefinedName
                        + '_' + index);
                    ++index;
                }
                break;

            case TERMINAL_SET_OF_TERMINAL:
                for (StatementDef statementDef : this.setOfTerminal) {
                    statementDef.setNonRuleIntermediateTerminalDefinedName(nonTerminalDefinedName
                        + '_' + index);
                    ++index;
                }
                break;
            }
        }
        else if (!this.nonTerminalDefinedName.equals(nonTerminalDefinedName)) {
            throw new IllegalStateException("this non terminal defined already set to "
                + this.nonTerminalDefinedName + ", can not be set to "
                + nonTerminalDefinedName);
        }
    }

    public String getNonTerminalDefinedName() {
        return nonTerminalDefinedName;
    }

    public EnumSource getNonTerminalSource() {
        return nonTerminalSource;
    }

    public boolean isToken() {
        return token;
    }

    public boolean isStringToken() {
        return stringToken;
    }

    public boolean isSubAsToken() {
        return subAsToken;
    }

    public void setSubAsToken(boolean subAsToken) {
        this.subAsToken = subAsToken;
    }

    public boolean isStringTokenCandidate() {
        return stringTokenCandidate;
    }

    /**
     * Tri-state flag: null means unset. The first call fixes the value, a repeat with the same
     * value is accepted, and the opposite value throws GeneratorException.
     */
    public void setTokenSon(boolean tokenSon) throws GeneratorException {
        if ((this.tokenSon != null) && (this.tokenSon.booleanValue() != tokenSon)) {
            throw new GeneratorException("token son state can not change to "
                + this.tokenSon + " to " + tokenSon + " for " + nonTerminalDefinedName);
        }
        this.tokenSon = Boolean.valueOf(tokenSon);
    }

    public boolean isTokenSon() throws GeneratorException {
        // Reading before any set throws, so callers must assign the flag to every node that they
        // later query.
        if (tokenSon == null) {
            throw new GeneratorException("token son state must be set for \""
                + this.nonTerminalDefinedName + "\". may be rules is unused");
        }
        return tokenSon.booleanValue();
    }

    /**
     * Follows the same write-once rule as setTokenSon, with its own separate flag.
     */
    public void setStringTokenSon(boolean stringTokenSon) throws GeneratorException {
        if ((this.stringTokenSon != null)
            && (this.stringTokenSon.booleanValue() != stringTokenSon)) {
            throw new GeneratorException("string token son state can not change to "
                + this.stringTokenSon + " to " + stringTokenSon + " for "
                + nonTerminalDefinedName);
        }
        this.stringTokenSon = Boolean.valueOf(stringTokenSon);
    }

    public boolean isStringTokenSon() throws GeneratorException {
        if (stringTokenSon == null) {
            throw new GeneratorException("string token son state must be set for "
                + this.nonTerminalDefinedName);
        }
        return stringTokenSon.booleanValue();
    }

    public boolean isTerminal() {
        // The kind tests below delegate to EnumStatementDefType, so their meaning comes from that
        // enum.
        return statementDefType.isTerminal();
    }

    public boolean isAlternative() {
        return statementDefType.isAlternative();
    }

    public boolean isNonTerminalDefType() {
        return statementDefType.isNonTerminalDef();
    }

    public boolean isEmptyDefType() {
        return statementDefType.isEmptyDef();
    }

    public void setIsToken() {
        token = true;
    }

    public void setIsStringToken() {
        stringToken = true;
    }

    public void setIsStringTokenCandidate() {
        stringTokenCandidate = true;
    }

    public String getWhiteSpaceNonTerminalName() {
        return whiteSpaceNonTerminalName;
    }

    public void setWhiteSpaceNonTerminalName(String whiteSpaceNonTerminalName) {
        this.whiteSpaceNonTerminalName = whiteSpaceNonTerminalName;
    }

    public String getNonTerminalName() {
        // Guarded on NON_TERMINAL. Any other kind, including a node that changeToConcat switched,
        // throws.
        if (!EnumStatementDefType.NON_TERMINAL.equals(statementDefType)) {
            throw new UnsupportedOperationException("this is not a terminal");
        }
        return nonTerminalName;
    }

    public boolean isNonTerminalAsToken() {
        if (!EnumStatementDefType.NON_TERMINAL.equals(statementDefType)) {
            throw new UnsupportedOperationException("this is not a terminal: "
                + statementDefType);
        }
        return nonTerminalAsToken;
    }

    public String getTerminalString() {
        if (!EnumStatementDefType.TERMINAL_STRING.equals(statementDefType)) {
            throw new UnsupportedOperationException("this is not a terminal string");
        }
        return terminalString;
    }

    public char getTerminalCharValue() {
        // Guarded on TERMINAL_CHAR, so a char set or a range throws even though they also hold
        // characters.
        if (!EnumStatementDefType.TERMINAL_CHAR.equals(statementDefType)) {
            throw new UnsupportedOperationException("this is not a terminal string");
        }
        return terminalCharValue;
    }

    public List<StatementDef> getSetOfTerminal() {
        if (!EnumStatementDefType.TERMINAL_SET_OF_TERMINAL.equals(statementDefType)) {
            throw new UnsupportedOperationException(
                "this is not a terminal set of terminal");
        }
        return setOfTerminal;
    }

    public char getFirstTerminalValue() {
        if (!EnumStatementDefType.TERMINAL_CHAR_RANGE.equals(statementDefType)) {
            throw new UnsupportedOperationException("this is not a terminal range");
        }
        return firstTerminalValue;
    }

    public char getLastTerminalValue() {
        if (!EnumStatementDefType.TERMINAL_CHAR_RANGE.equals(statementDefType)) {
            throw new UnsupportedOperationException("this is not a terminal range");
        }
        return lastTerminalValue;
    }

    /**
     * Returns the live set. The char set constructor copies from it rather than keeping a
     * reference to it.
     */
    public Set<Integer> getTerminalSet() {
        if (!EnumStatementDefType.TERMINAL_CHAR_SET.equals(statementDefType)) {
            throw new UnsupportedOperationException("this is not a terminal set");
        }
        return terminalSet;
    }

    public List<StatementDef> getOperandList() {
        if (!EnumStatementDefType.CONCAT.equals(statementDefType)
            && !EnumStatementDefType.ALTERNATIVE.equals(statementDefType)) {
            throw new UnsupportedOperationException(
                "this is not a concat or alternative");
        }
        // Returns the live list, which a named copy may share with its source node.
        return operandList;
    }

    public StatementDef getFatherStatementDef() {
        return fatherStatementDef;
    }

    public Set<RuleDef> getTerminalRuleDefSet() {
        return terminalRuleDefSet;
    }

    @Override
    public void accept(IGrammarDefVisitor visitor) throws GrammarDefNodeVisitException {
        // Visits in pre-order: beginVisit decides whether the sons are walked. When it returns
        // false, neither the sons nor endVisit are visited for this node. Only alternative, concat
        // and set of terminals nodes have son nodes, since a char set keeps plain codes.
        if (visitor.beginVisit(this)) {

            switch (this.statementDefType) {
            case ALTERNATIVE:
            case CONCAT:
                for (StatementDef statementDef : this.operandList) {
                    statementDef.accept(visitor);
                }
                break;

            case TERMINAL_SET_OF_TERMINAL:
                for (StatementDef statementDef : this.setOfTerminal) {
                    statementDef.accept(visitor);
                }
                break;

            default:
                // nothing to do
                break;
            }

            visitor.endVisit(this);
        }
    }

    /**
     * For a char node 'a' that has not been named, the result is: StatementDef TERMINAL_CHAR,
     * match mgr: null, nt defined: null, terminal value: 'a'.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("StatementDef ");
        stringBuilder.append(statementDefType);
        stringBuilder.append(", match mgr: ");
        stringBuilder.append(matchClassName);
        stringBuilder.append(", nt defined: ");
        stringBuilder.append(nonTerminalDefinedName);

        if (EnumStatementDefType.NON_TERMINAL.equals(statementDefType)) {
            stringBuilder.append(", non terminal identifier: ");
            stringBuilder.append(nonTerminalName);
        }

        String terminalValue = terminalValue();
        if (terminalValue != null) {
            stringBuilder.append(", terminal value: ");
            stringBuilder.append(terminalValue);
        }

        return stringBuilder.toString();
    }

    /**
     * Returns null when nothing is appended, which is the case for alternative, concat, empty and
     * non terminal nodes. toString relies on this to leave out the terminal value part, and the
     * intermediate constructor puts the result into the generated name.
     */
    private String terminalValue() {
        StringBuilder stringBuilder = new StringBuilder();

        switch (statementDefType) {
        case TERMINAL_STRING:
            stringBuilder.append('\"');
            // Long strings are cut: a 40-character string shows its first 33 characters between
            // the quotes.
            if (this.terminalString.length() > 32) {
                stringBuilder.append(terminalString.substring(0, 33));
            }
            else {
                stringBuilder.append(terminalString);
            }
            stringBuilder.append('\"');
            break;

        case TERMINAL_CHAR:
            // Characters from space up to 126 are shown quoted. Others are shown as "0X" followed
            // by lowercase hex digits, so character 10 gives 0Xa.
            if (terminalCharValue >= ' ' && terminalCharValue < 127) {
                stringBuilder.append('\'');
                stringBuilder.append(terminalCharValue);
                stringBuilder.append('\'');
            }
            else {
                stringBuilder.append("0X");
                stringBuilder.append(Integer.toHexString(terminalCharValue));
            }
            break;

        case TERMINAL_SET_OF_TERMINAL:
            StringBuilder stringBuilder2 = new StringBuilder();

            // The sons' values are joined with no separator until adding the next one would go
            // past 32 characters. The loop stops there, even if later sons are shorter. Each 'x'
            // takes 3 characters, so ten of them fit (30), and the eleventh would make 33, ending
            // the loop.
            boolean stop = false;
            Iterator<StatementDef> iterator = setOfTerminal.iterator();
            while (!stop && iterator.hasNext()) {
                StatementDef def = iterator.next();

                String terminalValue = def.terminalValue();
                if ((terminalValue.length() + stringBuilder2.length()) > 32) {
                    stop = true;
                }
                else {
                    stringBuilder2.append(terminalValue);
                }
            }

            stringBuilder.append(stringBuilder2.toString());
            break;

        case TERMINAL_CHAR_RANGE:
            // Both ends use the char format, so the range a to z shows as 'a' - 'z'.
            if (firstTerminalValue >= ' ' && firstTerminalValue < 127) {
                stringBuilder.append('\'');
                stringBuilder.append(firstTerminalValue);
                stringBuilder.append('\'');
            }
            else {
                stringBuilder.append("0X");
                stringBuilder.append(Integer.toHexString(firstTerminalValue));
            }
            stringBuilder.append(" - ");
            if (lastTerminalValue >= ' ' && lastTerminalValue < 127) {
                stringBuilder.append('\'');
                stringBuilder.append(lastTerminalValue);
                stringBuilder.append('\'');
            }
            else {
                stringBuilder.append("0X");
                stringBuilder.append(Integer.toHexString(lastTerminalValue));
            }
            break;

        case TERMINAL_CHAR_SET:
            // Codes come out in the TreeSet's ascending order, each with a leading space, so {97,
            // 98} gives " 'a' 'b'".
            for (int characterElt : terminalSet) {
                if (characterElt >= 32 && characterElt < 127) {
                    stringBuilder.append(" '");
                    stringBuilder.append((char)characterElt);
                    stringBuilder.append('\'');
                }
                else {
                    stringBuilder.append(" 0X");
                    stringBuilder.append(Integer.toHexString(characterElt));
                }
            }
            break;
        }

        // An empty builder becomes null instead of an empty string, so callers can test for "no
        // terminal value".
        return stringBuilder.length() == 0 ? null : stringBuilder.toString();
    }

}
