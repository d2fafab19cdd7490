package net.sf.pelvitec.parser.service;

import java.util.List;

import net.sf.pelvitec.parser.entity.parsenode.IParseNode;

/**
 * Thrown when the parse is ambiguous and ambiguity is not accepted. It carries the parse nodes that
 * have alternatives.
 */
public class HasAmbiguityParserException extends ParserException {

    private static final long serialVersionUID = 5460233094327806331L;

    /** the parse nodes having alternatives */
    private final transient List<IParseNode> withAlternativeParseNodeList;

    /**
     * The list is transient, so a deserialized exception returns null from
     * getWithAlternativeParseNodeList.
     */
    public HasAmbiguityParserException(final String message, final List<IParseNode> withAlternativeParseNodeList) {
        super(message);
        this.withAlternativeParseNodeList = withAlternativeParseNodeList;
    }

    public List<IParseNode> getWithAlternativeParseNodeList() {
        return withAlternativeParseNodeList;
    }
}
