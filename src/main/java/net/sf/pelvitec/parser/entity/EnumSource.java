package net.sf.pelvitec.parser.entity;

/**
 * Where a node or a non terminal comes from: written in the grammar, or generated.
 */
public enum EnumSource {

    /** written in the grammar */
    GRAMMAR,

    /** generated when a rule is split, as the operands of a rule or its generated terminal rules */
    RULE_INTERMEDIATE,

    /** generated to let the white space rule stand between symbols */
    WHITESPACE_INTERMEDIATE
}
