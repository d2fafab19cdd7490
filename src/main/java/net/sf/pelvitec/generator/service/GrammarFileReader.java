package net.sf.pelvitec.generator.service;

import java.io.File;

import net.sf.pelvitec.generator.entity.grammardefnode.GrammarDef;
import net.sf.pelvitec.kernelgenerator.service.BeanGrammarParserDataGenerator;
import net.sf.pelvitec.kernelgenerator.service.GeneratorException;
import net.sf.pelvitec.kernelgenerator.service.GeneratorRuntimeException;
import net.sf.pelvitec.parser.entity.data.ParserData;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.Parser;
import net.sf.pelvitec.parser.service.ParserException;

/**
 * Reads a grammar file, written in the grammar language, into its GrammarDef: the file is parsed with
 * the tables of the kernel grammar, whose match managers build the GrammarDef.
 */
public final class GrammarFileReader {

    /** the kernel grammar, a Spring XML bean file */
    private static final String KERNEL_GRAMMAR = "/net/sf/pelvitec/generator/kernel-grammar.xml";

    /** the package of the match classes of the kernel grammar */
    private static final String KERNEL_MATCH_PACKAGE = "net.sf.pelvitec.generator.service.match";

    private static final GrammarFileReader INSTANCE = new GrammarFileReader();

    /** the parser data of the kernel grammar, generated when first needed */
    private ParserData kernelParserData;

    public static GrammarFileReader getInstance() {
        return INSTANCE;
    }

    private GrammarFileReader() {
    }

    /**
     * @return the grammar of the file.
     * @throws ParserException
     *             if the file can not be read or has a syntax error.
     * @throws GeneratorException
     *             if the grammar defines a rule twice.
     */
    public GrammarDef read(final File grammarFile) throws ParserException, GeneratorException {
        final IParseNode rootParseNode = new Parser(getKernelParserData()).parse(grammarFile);
        try {
            // The kernel grammar's match managers build the data of the root, which is the
            // GrammarDef of the file.
            return (GrammarDef) rootParseNode.getUniqData();
        } catch (final GeneratorRuntimeException exception) {
            throw (GeneratorException) exception.getCause();
        }
    }

    /**
     * Synchronized so that concurrent first reads generate the kernel tables only once. Every
     * later read reuses them.
     */
    private synchronized ParserData getKernelParserData() {
        if (kernelParserData == null) {
            kernelParserData = BeanGrammarParserDataGenerator.getInstance().generate(
                    GrammarFileReader.class.getResource(KERNEL_GRAMMAR), "Start", KERNEL_MATCH_PACKAGE);
        }
        return kernelParserData;
    }
}
