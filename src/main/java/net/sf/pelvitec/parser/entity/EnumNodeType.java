package net.sf.pelvitec.parser.entity;

/**
 * Type of a parse node and of the grammar node it comes from. Parser tables carry it as an int,
 * its code, which {@link #fromCode(int)} turns back into the type.
 */
public enum EnumNodeType {

    /** concatenation of its sons */
    CONCAT("concat", false),

    /** one son among several possible */
    ALTERNATIVE("alternative", false),

    /** no son */
    EMPTY("empty", false),

    /** one character */
    CHARACTER_TERMINAL("character", true),

    /** a string of characters */
    STRING_TERMINAL("string", true);

    private final String name;

    private final boolean terminal;

    private EnumNodeType(final String name, final boolean terminal) {
        this.name = name;
        this.terminal = terminal;
    }

    /**
     * @return the readable name of the type.
     */
    public String getName() {
        return name;
    }

    public boolean isTerminal() {
        return terminal;
    }

    public boolean isNonTerminal() {
        return !terminal;
    }

    public boolean isConcat() {
        return this == CONCAT;
    }

    /**
     * @return the int code of this type, as stored in the parser tables.
     */
    public int getCode() {
        // The code is the ordinal. Reordering or inserting constants changes the codes of tables
        // already generated, so new constants go at the end.
        return ordinal();
    }

    /**
     * @param code
     *            an int code given by {@link #getCode()}.
     * @return the type of this code.
     */
    public static EnumNodeType fromCode(final int code) {
        // A code outside 0 to 4 throws ArrayIndexOutOfBoundsException. values() builds a new array
        // on each call.
        return values()[code];
    }
}
