package net.sf.pelvitec.parser.entity;

import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.ParserFileReader;

/**
 * The view of a parse session that match managers are given.
 */
public interface IParseSessionForMatchMgr {

    /**
     * @return the name of the file being read.
     */
    String getParserInputFileName();

    /**
     * Following reads come from this reader until its end, then from the current file again.
     * 
     * @param parserFileReader
     *            reader of the included file.
     * @throws ParserException
     *             if the file can not be included.
     */
    void include(ParserFileReader parserFileReader) throws ParserException;
}
