package net.sf.pelvitec.parser.service.parsenode;

import net.sf.pelvitec.parser.service.ParserException;

/**
 * Thrown when adding an alternative to a parse node would pass the maximum number of alternatives.
 */
public class TooMuchAlternativeParserException extends ParserException {

    /**
     * Fixed so that serialized instances stay readable when the class is recompiled.
     */
    private static final long serialVersionUID = -1304586003164862424L;

    public TooMuchAlternativeParserException(final String message) {
        super(message);
    }
}
