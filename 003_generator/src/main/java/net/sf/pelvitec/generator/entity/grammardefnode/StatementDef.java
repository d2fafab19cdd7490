package net.sf.pelvitec.generator.entity.grammardefnode;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.sf.pelvitec.generator.service.GrammarDefNodeVisitException;
import net.sf.pelvitec.generator.service.grammardefnode.IGrammarDefVisitor;
import net.sf.pelvitec.kernelgenerator.service.GeneratorException;

/**
 * One node of a grammar definition tree. The statement type decides which of the final value
 * fields carry meaning; the others are left null or 0. Sons of alternative, concat and
 * set-of-terminal nodes point back here through fatherStatementDef, and every constructor or
 * mutator that adopts a son resets that link.
 */
public class StatementDef implements IGrammarDefNode {
    private EnumStatementDefType statementDefType;
    private String matchClassName;
    private String nonTerminalDefinedName;
    private boolean token = false;
    private Boolean tokenSon;
    private Boolean stringTokenSon;
    private boolean stringToken = false;

    // if nonTerminal,nonTerminalName is the name
    private final String nonTerminalName;

    // if terminal and terminalType = STRING, terminalString is the
    // terminal string
    private final String terminalString;

    // if terminal and terminalType = CHARACTER, terminalCharValue is the
    // terminal character
    private final char terminalCharValue;

    // if terminalType = SET_OF_TERMINAL, set is the terminal
    // set of terminal
    private final List<StatementDef> setOfTerminal;

    // if terminalType = RANGE, firstTerminalValue is the first
    // character value
    private final char firstTerminalValue;

    // if terminalType = RANGE, lastTerminalValue is the last
    // character value
    private final char lastTerminalValue;

    // if terminalType = CHARACTER_SET, contains a terminal character value
    // set
    private final Set<Integer> terminalSet;

    // if alternative or concat, operandList contains the operands
    private List<StatementDef> operandList;
    private String whiteSpaceNonTerminalName;
    private StatementDef fatherStatementDef;
    private Exception matchClassNameSetterTrace;
    private final boolean intermediate;

    /**
     * @param first
     * @param second
     * @param statementDefType
     */
    public StatementDef(final StatementDef first,
            final StatementDef second,
            final EnumStatementDefType statementDefType) {
        super();
        this.intermediate = false;
        this.operandList = new LinkedList<StatementDef>();
        switch (statementDefType) {
            case ALTERNATIVE: {
                // The operands of an alternative operand are spliced in rather than nested, so
                // (a|b)|c becomes one alternative [a, b, c]. The flattened node itself is not
                // kept, and its sons are reparented to this node.
                if (EnumStatementDefType.ALTERNATIVE.equals(
                        first.getStatementDefType())) {
                    final List<StatementDef> firstOperandList =
                            first.getOperandList();
                    // The sons keep their order, so the operand order follows the source order of
                    // the alternatives.
                    this.operandList.addAll(firstOperandList);
                    for (final StatementDef son : firstOperandList) {
                        son.fatherStatementDef = this;
                    }
                } else {
                    this.operandList.add(first);
                }
                // The second operand is flattened the same way. For example, (a|b)|(c|d) gives
                // four operands, not two.
                if (EnumStatementDefType.ALTERNATIVE.equals(
                    second.getStatementDefType())) {
                    final List<StatementDef> secondOperandList =
                            second.getOperandList();
                    this.operandList.addAll(secondOperandList);
                    for (final StatementDef son : secondOperandList) {
                        son.fatherStatementDef = this;
                    }
                } else {
                    this.operandList.add(second);
                }
                break;
            }
            case CONCAT: {
                // A concat operand is flattened just as an alternative is: (a b) c becomes [a, b,
                // c]. An operand of the other kind, such as an alternative inside a concat, is
                // kept as a single son.
                if (EnumStatementDefType.CONCAT.equals(
                        first.getStatementDefType())) {
                    final List<StatementDef> firstOperandList =
                            first.getOperandList();
                    this.operandList.addAll(firstOperandList);
                    for (final StatementDef son : firstOperandList) {
                        son.fatherStatementDef = this;
                    }
                } else {
                    this.operandList.add(first);
                }
                if (EnumStatementDefType.CONCAT.equals(
                    second.getStatementDefType())) {
                    final List<StatementDef> secondOperandList =
                            second.getOperandList();
                    this.operandList.addAll(secondOperandList);
                    for (final StatementDef son : secondOperandList) {
                        son.fatherStatementDef = this;
                    }
                } else {
                    this.operandList.add(second);
                }
                break;
            }
            // Only ALTERNATIVE and CONCAT are built by this constructor. Any other type is
            // rejected before a field is assigned.
            default:{
                throw new IllegalArgumentException("bad statement type "
                        + statementDefType);
            }
        }
        // The type is assigned only after the switch, so a rejected type never leaves a half-built
        // node.
        this.statementDefType = statementDefType;
        this.nonTerminalName = null;
        this.terminalString = null;
        this.terminalCharValue = 0;
        this.setOfTerminal = null;
        this.firstTerminalValue = 0;
        this.lastTerminalValue = 0;
        this.terminalSet = null;
    }

    /**
     * Empty
     */
    public StatementDef() {
        super();
        this.intermediate = false;
        this.statementDefType = EnumStatementDefType.EMPTY;
        this.nonTerminalName = null;
        this.terminalString = null;
        this.terminalCharValue = 0;
        this.setOfTerminal = null;
        this.firstTerminalValue = 0;
        this.lastTerminalValue = 0;
        this.terminalSet = null;
    }

    /**
     * Statement def = non terminal identifier
     * @param idDef
     */
    public StatementDef(final IdDef idDef) {
        super();
        this.intermediate = false;
        this.statementDefType = EnumStatementDefType.NON_TERMINAL;
        final String identifier = idDef.getIdentifier();
        this.nonTerminalName = identifier;
        this.terminalString = null;
        this.terminalCharValue = 0;
        this.setOfTerminal = null;
        this.firstTerminalValue = 0;
        this.lastTerminalValue = 0;
        this.terminalSet = null;
    }

    /**
     * Statement def = terminal list of char
     * @param charList
     */
    public StatementDef(final List<Character> charList) {
        super();
        this.intermediate = false;
        this.statementDefType = EnumStatementDefType.TERMINAL_STRING;
        // The builder is sized to the list, one char per element. An empty list gives an empty
        // terminal string.
        final StringBuilder stringBuilder = new StringBuilder(charList.size());
        for (final Character character : charList) {
            final char characterValue = character.charValue();
            stringBuilder.append(characterValue);
        }
        this.terminalString = stringBuilder.toString();

        this.nonTerminalName = null;
        this.terminalCharValue = 0;
        this.setOfTerminal = null;
        this.firstTerminalValue = 0;
        this.lastTerminalValue = 0;
        this.terminalSet = null;
    }

    /**
     * Statement def = terminal string
     * @param terminalString
     */
    public StatementDef(final String terminalString) {
        super();
        this.intermediate = false;
        this.statementDefType = EnumStatementDefType.TERMINAL_STRING;
        this.terminalString = terminalString;

        this.nonTerminalName = null;
        this.terminalCharValue = 0;
        this.setOfTerminal = null;
        this.firstTerminalValue = 0;
        this.lastTerminalValue = 0;
        this.terminalSet = null;
    }

    /**
     * Statement def = terminal char
     * @param terminalValue
     */
    public StatementDef(final char terminalValue) {
        super();
        this.intermediate = false;
        this.statementDefType = EnumStatementDefType.TERMINAL_CHAR;
        this.terminalCharValue = terminalValue;
        this.nonTerminalName = null;
        this.terminalString = null;
        this.setOfTerminal = null;
        this.firstTerminalValue = 0;
        this.lastTerminalValue = 0;
        this.terminalSet = null;
    }


    /**
     * Statement def = set of terminals
     * @param list
     * @param elt
     */
    public StatementDef(final StatementDef list, final StatementDef elt) {
        // Builds a set of terminals by appending one element to a list. The element must be a
        // single char, a range or a char set. The list may also be an existing set of terminals,
        // which is extended rather than nested.
        super();
        this.intermediate = false;
        this.statementDefType = EnumStatementDefType.TERMINAL_SET_OF_TERMINAL;
        final EnumStatementDefType eltType = elt.getStatementDefType();
        switch (eltType) {
            case TERMINAL_CHAR:
            case TERMINAL_CHAR_RANGE:
            case TERMINAL_CHAR_SET:break;
            default:{
                throw new IllegalArgumentException("bad type " + eltType
                        + " for element");
            }
        }
        // This runs after the type switch, so it only guards the case where one of those three
        // types does not report itself as terminal.
        if (!elt.isTerminal()) {
            throw new IllegalArgumentException(elt + " is not a terminal");
        }
        if (!list.isTerminal()) {
            throw new IllegalArgumentException(list + " is not a terminal");
        }
        this.setOfTerminal = new LinkedList<StatementDef>();
        final EnumStatementDefType listType = list.getStatementDefType();
        switch (listType) {
            case TERMINAL_CHAR:
            case TERMINAL_CHAR_RANGE:
            case TERMINAL_CHAR_SET:{
                // Two plain terminals start a new set holding both, in the order list then
                // element.
                this.setOfTerminal.add(list);
                list.fatherStatementDef = this;
                this.setOfTerminal.add(elt);
                elt.fatherStatementDef = this;
                break;
            }
            case TERMINAL_SET_OF_TERMINAL:{
                // An existing set is copied element by element. Its sons are reparented here, and
                // the old set node is not kept as a son.
                final List<StatementDef> listSetOfTerminal =
                        list.getSetOfTerminal();
                this.setOfTerminal.addAll(listSetOfTerminal);
                for (final StatementDef son : listSetOfTerminal) {
                    son.fatherStatementDef = this;
                }
                this.setOfTerminal.add(elt);
                elt.fatherStatementDef = this;
                break;
            }
            default:{
                throw new IllegalArgumentException("bad type " + listType
                        + " for list");
            }
        }
        this.nonTerminalName = null;
        this.terminalString = null;
        this.terminalCharValue = 0;
        this.firstTerminalValue = 0;
        this.lastTerminalValue = 0;
        this.terminalSet = null;
    }

    /**
     * Statement def = terminal range
     * @param first
     * @param last
     */
    public StatementDef(final char first, final char last) {
        super();
        this.intermediate = false;
        this.statementDefType = EnumStatementDefType.TERMINAL_CHAR_RANGE;
        this.firstTerminalValue = first;
        this.lastTerminalValue = last;
        this.nonTerminalName = null;
        this.terminalString = null;
        this.terminalCharValue = 0;
        this.setOfTerminal = null;
        this.terminalSet = null;
    }

    /**
     * Statement def = terminal set
     * @param list
     * @param eltValue
     */
    public StatementDef(final StatementDef list, final char eltValue) {
        // Builds a char set from a single char or an existing char set plus one more char.
        super();
        this.intermediate = false;
        this.statementDefType = EnumStatementDefType.TERMINAL_CHAR_SET;
        // A TreeSet keeps the code points sorted and drops duplicates. For example, list 'b' then
        // 'a' gives {97, 98}, and adding 'a' again still gives {97, 98}.
        this.terminalSet = new TreeSet<Integer>();
        EnumStatementDefType listType;
        listType = list.getStatementDefType();
        switch (listType) {
            case TERMINAL_CHAR:
                // Chars are stored widened to int, so 'a' is held as 97.
                this.terminalSet.add((int) list.getTerminalCharValue());
                break;
            case TERMINAL_CHAR_SET:
                this.terminalSet.addAll(list.getTerminalSet());
                break;
            default:
                throw new IllegalArgumentException("bad type " + listType
                        + " for list");
        }
        this.terminalSet.add((int) eltValue);
        // The list is marked with this node as its father, but only its values are copied into
        // terminalSet.
        list.fatherStatementDef = this;
        this.nonTerminalName = null;
        this.terminalString = null;
        this.terminalCharValue = 0;
        this.setOfTerminal = null;
        this.firstTerminalValue = 0;
        this.lastTerminalValue = 0;
    }

    /**
     * Intermediate : creation
     * @param statementDef
     * @param nonTerminalDefinedName
     */
    public StatementDef(final StatementDef statementDef,
            final String nonTerminalDefinedName) {
        // Makes an intermediate node that takes the place of statementDef under the given defined
        // name. The operand list, the set of terminals and the char set are shared with the
        // source, not copied. The sons of those lists are reparented to this new node, so
        // afterwards they no longer point to the source. The match class name, token, string token
        // and string-token-son flags are not carried over.
        super();
        this.intermediate = true;
        // nonTerminalDefinedName is assigned directly here, so no recursive naming of the sons
        // happens, unlike setNonTerminalDefinedName.
        this.statementDefType = statementDef.statementDefType;
        this.nonTerminalDefinedName = nonTerminalDefinedName;
        this.terminalSet = statementDef.terminalSet;
        this.nonTerminalName = statementDef.nonTerminalName;
        this.terminalString = statementDef.terminalString;
        this.terminalCharValue = statementDef.terminalCharValue;
        this.operandList = statementDef.operandList;
        this.setOfTerminal = statementDef.setOfTerminal;
        this.firstTerminalValue = statementDef.firstTerminalValue;
        this.lastTerminalValue = statementDef.lastTerminalValue;
        this.whiteSpaceNonTerminalName = statementDef.whiteSpaceNonTerminalName;
        this.tokenSon = statementDef.tokenSon;
        this.fatherStatementDef = statementDef.fatherStatementDef;
        if (this.operandList != null) {
            for (final StatementDef son : this.operandList) {
                son.fatherStatementDef = this;
            }
        }
        if (this.setOfTerminal != null) {
            for (final StatementDef son : this.setOfTerminal) {
                son.fatherStatementDef = this;
            }
        }
    }

    /**
     * changeToConcat
     */
    public void changeToConcat() {
        // Turns this node into an empty concat. This is refused when the father is terminal. Any
        // earlier operand list is replaced, and the old sons keep their father link to this node.
        if (this.fatherStatementDef != null) {
            if (this.fatherStatementDef.isTerminal()) {
                throw new IllegalStateException("father is terminal");
            }
        }
        this.statementDefType = EnumStatementDefType.CONCAT;
        this.operandList = new LinkedList<StatementDef>();
    }

    /**
     * changeToConcat
     * @param sonStatementDef
     */
    public void changeToConcat(final StatementDef sonStatementDef) {
        // Same as the no-argument form, but the new concat starts with the single given son, which
        // is adopted as a child of this node.
        if (this.fatherStatementDef != null) {
            if (this.fatherStatementDef.isTerminal()) {
                throw new IllegalStateException("father is terminal");
            }
        }
        this.statementDefType = EnumStatementDefType.CONCAT;
        this.operandList = new LinkedList<StatementDef>();
        this.operandList.add(sonStatementDef);
        sonStatementDef.fatherStatementDef = this;
    }

    /**
     * @return the statementDefType
     */
    public EnumStatementDefType getStatementDefType() {
        return this.statementDefType;
    }
    /**
     * @param matchClassName the matchClassName to set
     */
    public void setMatchClassName(final String matchClassName) {
        // The first non-null name wins. Setting the same name again does nothing, and passing null
        // once a name is set is ignored. A different name throws, and the stack trace of the first
        // setter is attached as the cause to show where it was set.
        if (this.matchClassName == null) {
            this.matchClassName = matchClassName;
            // The exception is created only to capture the current stack. It is never thrown here.
            this.matchClassNameSetterTrace =
                    new Exception("previous caller trace");
        } else if (matchClassName != null) {
            if (!matchClassName.equals(this.matchClassName)) {
                redefineException(matchClassName);
            }
        }
    }
    /**
     * @param matchClassName
     */
    private void redefineException(final String matchClassName) {
        throw new IllegalStateException("for this statement definition "
                + this.statementDefType + ", match class name already setted "
                + "to " + this.matchClassName + " can not set to "
                + matchClassName, this.matchClassNameSetterTrace);
    }
    /**
     * @return the matchClassName
     */
    public String getMatchClassName() {
        return this.matchClassName;
    }

    /**
     * setNonTerminalDefinedName
     * @param nonTerminalDefinedName
     */
    public void setNonTerminalDefinedName(final String nonTerminalDefinedName) {
        // The name spreads down the tree by son index. For example, "expr" on a concat of two sons
        // names them "expr_0" and "expr_1", and the first son's own sons become "expr_0_0",
        // "expr_0_1", and so on.
        if (nonTerminalDefinedName == null) {
            throw new IllegalArgumentException("non terminal defined name "
                    + "must have a value");
        }
        // Recursion happens only on the first assignment. Repeating the same name returns without
        // touching the sons. A different name throws, even when the sons were named differently in
        // between.
        if (this.nonTerminalDefinedName == null) {
            this.nonTerminalDefinedName = nonTerminalDefinedName;
            int index = 0;
            switch (this.statementDefType) {
                case ALTERNATIVE:
                case CONCAT:{
                    for (final StatementDef statementDef : this.operandList) {
                        statementDef.setNonTerminalDefinedName(
                                nonTerminalDefinedName + '_' + index);
                        index++;
                    }
                    break;
                }
                case TERMINAL_SET_OF_TERMINAL:{
                    for (final StatementDef statementDef : this.setOfTerminal) {
                        statementDef.setNonTerminalDefinedName(
                                nonTerminalDefinedName + '_' + index);
                        index++;
                    }
                    break;
                }
                // Leaf types have no sons to name.
                default:
            }
        } else if (!this.nonTerminalDefinedName.equals(
                nonTerminalDefinedName)) {
            throw new IllegalStateException("this non terminal defined "
                    + "already set to " + this.nonTerminalDefinedName + ""
                    + ", can not be set to "
                    + nonTerminalDefinedName);
        }
    }
    /**
     * @return the nonTerminalDefinedName
     */
    public String getNonTerminalDefinedName() {
        return this.nonTerminalDefinedName;
    }
    /**
     * @return the token
     */
    public boolean isToken() {
        return this.token;
    }
    /**
     * @return the stringToken
     */
    public boolean isStringToken() {
        return this.stringToken;
    }
    /**
     * A three-state flag: null means unset. Once set, the same value may be set again, but
     * flipping it throws.
     */
    public void setTokenSon(final boolean tokenSon) throws GeneratorException {
        if (this.tokenSon != null) {
            if (this.tokenSon.booleanValue() != tokenSon) {
                throw new GeneratorException("token son state can not change "
                        + "to " + this.tokenSon + " to " + tokenSon + " for "
                        + this.nonTerminalDefinedName);
            }
        }
        this.tokenSon = tokenSon;
    }
    public boolean isTokenSon() throws GeneratorException {
        // Reading before any set throws, so an unset flag is never read as false. A rule that is
        // never reached from the grammar is one way to hit this.
        if (this.tokenSon == null) {
            throw new GeneratorException("token son state must be set for \""
                    + this.nonTerminalDefinedName + "\". may be rules is "
                    + "unused");
        }
        return this.tokenSon;
    }
    /**
     * Same set-once rule as tokenSon, for the string-token flag.
     */
    public void setStringTokenSon(final boolean stringTokenSon)
            throws GeneratorException {
        if (this.stringTokenSon != null) {
            if (this.stringTokenSon.booleanValue() != stringTokenSon) {
                throw new GeneratorException("string token son state can not "
                        + "change to " + this.stringTokenSon + " to "
                        + stringTokenSon + " for "
                        + this.nonTerminalDefinedName);
            }
        }
        this.stringTokenSon = stringTokenSon;
    }
    public boolean isStringTokenSon() throws GeneratorException {
        if (this.stringTokenSon == null) {
            throw new GeneratorException("string token son state must be set "
                    + "for " + this.nonTerminalDefinedName);
        }
        return this.stringTokenSon;
    }
    public boolean isTerminal() {
        return this.statementDefType.isTerminal();
    }
    public boolean isNonTerminalDefType() {
        return this.statementDefType.isNonTerminalDef();
    }
    public boolean isEmptyDefType() {
        return this.statementDefType.isEmptyDef();
    }
    /**
     * setIsToken
     */
    public void setIsToken() {
        this.token = true;
    }
    /**
     * setIsStringToken
     */
    public void setIsStringToken() {
        this.stringToken = true;
    }
    /**
     * @return the whiteSpaceNonTerminalName
     */
    public String getWhiteSpaceNonTerminalName() {
        return this.whiteSpaceNonTerminalName;
    }
    /**
     * @param whiteSpaceNonTerminalName the whiteSpaceNonTerminalName to set
     */
    public void setWhiteSpaceNonTerminalName(final String
            whiteSpaceNonTerminalName) {
        this.whiteSpaceNonTerminalName = whiteSpaceNonTerminalName;
    }
    /**
     * @return the nonTerminalName
     */
    public String getNonTerminalName() {
        // Each typed getter throws unless the node has the matching type, so a field that is 0 or
        // null for another type is never returned by mistake.
        if (!EnumStatementDefType.NON_TERMINAL.equals(
                this.statementDefType)) {
            throw new UnsupportedOperationException(
                    "this is not a terminal");
        }
        return this.nonTerminalName;
    }
    /**
     * @return the terminalString
     */
    public String getTerminalString() {
        if (!EnumStatementDefType.TERMINAL_STRING.equals(
                this.statementDefType)) {
            throw new UnsupportedOperationException(
                    "this is not a terminal string");
        }
        return this.terminalString;
    }
    /**
     * @return the terminalCharValue
     */
    public char getTerminalCharValue() {
        // Valid only for TERMINAL_CHAR. A char set built from a char keeps the value in
        // terminalSet instead.
        if (!EnumStatementDefType.TERMINAL_CHAR.equals(
                this.statementDefType)) {
            throw new UnsupportedOperationException(
                    "this is not a terminal string");
        }
        return this.terminalCharValue;
    }
    /**
     * @return the setOfTerminal
     */
    public List<StatementDef> getSetOfTerminal() {
        if (!EnumStatementDefType.TERMINAL_SET_OF_TERMINAL.equals(
                this.statementDefType)) {
            throw new UnsupportedOperationException(
                    "this is not a terminal set of terminal");
        }
        return this.setOfTerminal;
    }
    /**
     * @return the firstTerminalValue
     */
    public char getFirstTerminalValue() {
        if (!EnumStatementDefType.TERMINAL_CHAR_RANGE.equals(
                this.statementDefType)) {
            throw new UnsupportedOperationException("this is not a terminal "
                    + "range");
        }
        return this.firstTerminalValue;
    }
    /**
     * @return the lastTerminalValue
     */
    public char getLastTerminalValue() {
        if (!EnumStatementDefType.TERMINAL_CHAR_RANGE.equals(
                this.statementDefType)) {
            throw new UnsupportedOperationException("this is not a terminal "
                    + "range");
        }
        return this.lastTerminalValue;
    }

    /**
     * @return the set of terminals
     */
    public Set<Integer> getTerminalSet() {
        if (!EnumStatementDefType.TERMINAL_CHAR_SET.equals(
                this.statementDefType)) {
            throw new UnsupportedOperationException("this is not a terminal "
                    + "set");
        }
        // The returned set is the live TreeSet, and it is shared with any intermediate copy of
        // this node.
        return this.terminalSet;
    }

    /**
     * @return the operandList
     */
    public List<StatementDef> getOperandList() {
        if (!EnumStatementDefType.CONCAT.equals(
                this.statementDefType)
            && !EnumStatementDefType.ALTERNATIVE.equals(
                this.statementDefType)) {
            throw new UnsupportedOperationException(
                    "this is not a concat or alternative");
        }
        // The returned list is the live list. Adding to it through this getter does not set the
        // father of the new son.
        return this.operandList;
    }
    /**
     * @return the fatherStatementDef
     */
    public StatementDef getFatherStatementDef() {
        return this.fatherStatementDef;
    }
    /**
     * @return the intermediate
     */
    public boolean isIntermediate() {
        return this.intermediate;
    }

    /**
     * accept
     * @param visitor
     * @throws GrammarDefNodeVisitException
     */
    @Override
    public void
    accept(final IGrammarDefVisitor visitor) throws GrammarDefNodeVisitException {
        // Children are visited only when beginVisit returns true, and endVisit is called only in
        // that case too. Sons are visited depth first, in list order, between the two calls.
        final boolean continueVisit = visitor.beginVisit(this);
        if (continueVisit) {
            switch (this.statementDefType) {
                case ALTERNATIVE:
                case CONCAT: {
                    for (final StatementDef statementDef : this.operandList) {
                        statementDef.accept(visitor);
                    }
                    break;
                }
                case TERMINAL_SET_OF_TERMINAL: {
                    for (final StatementDef statementDef : this.setOfTerminal) {
                        statementDef.accept(visitor);
                    }
                    break;
                }
                default:
            }
            visitor.endVisit(this);
        }
    }

    /**
     * toString
     * @return a description of this statement definition
     */
    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("StatementDef ");
        stringBuilder.append(this.statementDefType);
        stringBuilder.append(", match mgr: ");
        stringBuilder.append(this.matchClassName);
        stringBuilder.append(", nt defined: ");
        stringBuilder.append(this.nonTerminalDefinedName);

        switch (this.statementDefType) {
            case NON_TERMINAL: {
                stringBuilder.append(", non terminal identifier: ");
                stringBuilder.append(this.nonTerminalName);
                break;
            }
            case TERMINAL_STRING: {
                stringBuilder.append(", terminal string: \"");
                stringBuilder.append(this.terminalString);
                stringBuilder.append('\"');
                break;
            }
            case TERMINAL_CHAR: {
                stringBuilder.append(", terminal character: ");
                // Printable ASCII from space up to '~' is shown quoted. Anything else is shown in
                // hex, for example a tab as 0X9 and 'é' as 0Xe9.
                if ((this.terminalCharValue >= ' ')
                    && (this.terminalCharValue < 127)) {
                    stringBuilder.append('\'');
                    stringBuilder.append(this.terminalCharValue);
                    stringBuilder.append('\'');
                } else {
                    stringBuilder.append("0X");
                    stringBuilder.append(Integer.
                            toHexString(this.terminalCharValue));
                }
                break;
            }
            case TERMINAL_CHAR_RANGE: {
                stringBuilder.append(", terminal character range: ");
                if ((this.firstTerminalValue >= ' ')
                    && (this.firstTerminalValue < 127)) {
                    stringBuilder.append('\'');
                    stringBuilder.append(this.firstTerminalValue);
                    stringBuilder.append('\'');
                } else {
                    stringBuilder.append("0X");
                    stringBuilder.
                        append(Integer.toHexString(this.firstTerminalValue));
                }
                stringBuilder.append(" - ");
                if ((this.lastTerminalValue >= ' ')
                    && (this.lastTerminalValue < 127)) {
                    stringBuilder.append('\'');
                    stringBuilder.append(this.lastTerminalValue);
                    stringBuilder.append('\'');
                } else {
                    stringBuilder.append("0X");
                    stringBuilder.
                        append(Integer.toHexString(this.lastTerminalValue));
                }
                break;
            }
            case TERMINAL_CHAR_SET: {
                stringBuilder.append(", terminal character set:");
                // The set is sorted, so the printed members come out in ascending code point
                // order.
                for (final int characterElt : this.terminalSet) {
                    if ((characterElt >= ' ') && (characterElt < 127)) {
                        stringBuilder.append(" '");
                        stringBuilder.append((char) characterElt);
                        stringBuilder.append('\'');
                    } else {
                        stringBuilder.append(" 0X");
                        stringBuilder.append(Integer.toHexString(characterElt));
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        return stringBuilder.toString();
    }
}
