package net.sf.pelvitec.parser.entity;

import net.sf.pelvitec.parser.service.ParserFileReader;
import net.sf.pelvitec.parser.service.ParserInput;

/**
 * Context of one parse: the input being read.
 */
public class ParseSession implements IParseSessionForMatchMgr {

    /** the input of the parse, not written with the parse nodes */
    private final transient ParserInput parserInput;

    /**
     * @param parserInput
     *            the input of the parse.
     */
    public ParseSession(final ParserInput parserInput) {
        this.parserInput = parserInput;
    }

    @Override
    public String getParserInputFileName() {
        // Both methods delegate to the input. A session built with a null input throws
        // NullPointerException on first use.
        return parserInput.getFileName();
    }

    @Override
    public void include(final ParserFileReader parserFileReader) {
        parserInput.include(parserFileReader);
    }
}
