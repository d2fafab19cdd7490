package net.sf.pelvitec.generator.entity.grammardefnode;

/**
 * Type of a statement of a grammar definition.
 */
public enum EnumStatementDefType {

    /** one of its operands */
    ALTERNATIVE,

    /** its operands one after the other */
    CONCAT,

    /** nothing */
    EMPTY,

    /** a reference to a non terminal by its name */
    NON_TERMINAL,

    /** a string of characters */
    TERMINAL_STRING,

    /** one character */
    TERMINAL_CHAR,

    /** one character among single characters, ranges and sets */
    TERMINAL_SET_OF_TERMINAL,

    /** one character of a range */
    TERMINAL_CHAR_RANGE,

    /** one character of a set */
    TERMINAL_CHAR_SET;

    /**
     * @return true for the strings and the single characters, sets and ranges.
     */
    public boolean isTerminal() {
        // This relies on the constant names. A new terminal kind must start with TERMINAL_ to
        // count as terminal, and no other constant may use that prefix.
        return name().startsWith("TERMINAL_");
    }

    public boolean isAlternative() {
        return this == ALTERNATIVE;
    }

    public boolean isNonTerminalDef() {
        return this == NON_TERMINAL;
    }

    public boolean isEmptyDef() {
        return this == EMPTY;
    }
}
