package net.sf.pelvitec.parser.entity.data;

/**
 * Kind of a non terminal.
 */
public enum EnumNonTerminalType {

    /** a syntax rule, white space may stand between its symbols */
    SYNTAX,

    /** a token, read character by character in lex mode */
    TOKEN,

    /** a string token, read at once by the lexer */
    STRING_TOKEN
}
