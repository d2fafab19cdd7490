/*
 * Checks that parsing the sum grammar yields a tree whose values are computed on request, that
 * white space and tokens get their own nodes and positions, that syntax errors name their place,
 * and that ambiguity is refused or kept up to a maximum. The shared parser data is built once
 * before all tests. Each test parses a string through the parse helper, under the reader name
 * "input", which reappears in error messages.
 */
package net.sf.pelvitec.parser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;

import net.sf.pelvitec.kernelgenerator.service.BeanGrammarParserDataGenerator;
import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.data.ParserData;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsenode.StringParseNode;
import net.sf.pelvitec.parser.service.parsenode.TooMuchAlternativeParserException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Parsing with the tables of the Spring bean grammars of the tests.
 */
public class ParserTest {

    /**
     * Parser tables of the sum grammar, with its match package given, so ValueMatch reductions
     * compute values.
     */
    private static ParserData sumParserData;

    /**
     * Parser tables of the ambiguous grammar, generated with no match package.
     */
    private static ParserData ambiguousParserData;

    @BeforeClass
    public static void generate() {
        // Runs once before all tests, so the two parser data sets are shared and must not be
        // changed by any test.
        sumParserData = BeanGrammarParserDataGenerator.getInstance().generate(
                ParserTest.class.getResource("/net/sf/pelvitec/sum-grammar.xml"), "Start", "net.sf.pelvitec.parser.service");
        ambiguousParserData = BeanGrammarParserDataGenerator.getInstance().generate(
                ParserTest.class.getResource("/net/sf/pelvitec/ambiguous-grammar.xml"), "Start", null);
    }

    private static IParseNode parse(final Parser parser, final String text) throws ParserException {
        // The name "input" is what syntax error messages quote as the place of the error.
        return parser.parse(new ParserFileReader(new StringReader(text), "input"));
    }

    @Test
    public void parsesToSyntaxTreeAndComputesDataWhenAsked() throws Exception {
        final Parser parser = new Parser(sumParserData);
        // Without this the parser builds no syntax node, and the syntax tree check below has
        // nothing to print.
        parser.setComputeSyntaxNode(true);
        final StringWriter log = new StringWriter();
        final Logger rootLogger = Logger.getRootLogger();
        // The previous root level is kept so the finally block can restore it and later tests do
        // not log at DEBUG.
        final Level level = rootLogger.getLevel();
        final WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        rootLogger.addAppender(appender);
        rootLogger.setLevel(Level.DEBUG);
        final IParseNode root;
        try {
            root = parse(parser, "12 + 3");
            // The counter is reset after parsing, so only reductions run by the first data request
            // are counted.
            ValueMatch.reductionCount = 0;
            // Data is not computed during parsing; getUniqData computes it on demand: 1*10+2=12,
            // then 12+3=15.
            assertFalse(root.hasDataComputed());
            assertEquals(15, ((ValueMatch.Value) root.getUniqData()).getValue());
        } finally {
            rootLogger.setLevel(level);
            rootLogger.removeAppender(appender);
        }
        // The appender must be removed before reading the log, which the finally block has done on
        // both success and failure.
        assertTrue(log.toString().contains("syntax: shift from 0"));
        assertTrue(log.toString().contains("reduce action of ValueMatch"));
        final String match = " {net.sf.pelvitec.parser.service.ValueMatch} ";
        // The tree shows ValueMatch on every node except Plus, so five reductions run: digits 1, 2
        // and 3, the Digits concat and the Addition.
        assertEquals("begin Addition Sum Start " + match + "concat\n"
                + " begin Digits Number Sum " + match + "concat\n"
                + "  begin Digit Number " + match + "value: \"1\" character\n"
                + "  end Digit Number \n"
                + "  begin Digit " + match + "value: \"2\" character\n"
                + "  end Digit \n"
                + " end Digits Number Sum \n"
                + " begin Plus  value: \"+\" string\n"
                + " end Plus \n"
                + " begin Digit Number " + match + "value: \"3\" character\n"
                + " end Digit Number \n"
                + "end Addition Sum Start \n",
                ParsingToStringUtil.getInstance().syntaxTreeToString(root.getSyntaxNode(), false, false));
        assertTrue(ParsingToStringUtil.getInstance().parseNodesToString(root.getSonParseNodes(), true, false)
                .startsWith("#0: ALTERNATIVE Sum(65547) stack id="));
        // Five reductions as counted in the tree above.
        assertEquals(5, ValueMatch.reductionCount);
        root.getUniqData();
        // A second request reuses the stored data and runs no further reduction.
        assertEquals(5, ValueMatch.reductionCount);
    }

    @Test
    public void whiteSpaceAndTokensAreReadApart() throws Exception {
        // Two spaces, then "+=", a newline, and "3+4" on the second line.
        final IParseNode root = parse(new Parser(sumParserData), "12  +=\n3+4");
        // The first son of the root holds the five sons: number, white space, "+=", white space,
        // expression.
        final IParseNode[] assign = root.getSonParseNodes()[0].getSonParseNodes();
        assertEquals(5, assign.length);
        assertTrue(assign[1].isWhiteSpace());
        // Columns are 1-based and the end is inclusive: "12" is columns 1 to 2, the two spaces
        // columns 3 to 4.
        assertEquals(1, assign[1].getBeginLineNumber());
        assertEquals(3, assign[1].getBeginColumnNumber());
        assertEquals(4, assign[1].getEndColumnNumber());
        assertFalse(assign[2].isWhiteSpace());
        assertEquals("+=", ((StringParseNode) assign[2]).getStringValue());
        assertEquals(EnumNodeType.STRING_TERMINAL, assign[2].getParseNodeType());
        assertTrue(assign[3].isWhiteSpace());
        // After the newline the line count goes to 2, and "3+4" ends at column 3.
        assertEquals(2, assign[4].getBeginLineNumber());
        assertEquals(3, assign[4].getEndColumnNumber());
        assertEquals("Number", ParsingToStringUtil.getInstance().nonTerminalName(
                assign[0].getGrammarSymbolIdentifier()));
        assertEquals(2, assign[0].getEndColumnNumber());
    }

    @Test
    public void syntaxErrorNamesItsPlace() throws Exception {
        final Parser parser = new Parser(sumParserData);
        try {
            parse(parser, "12 +\n3 +\n+ 3");
            fail("syntax error");
        } catch (final ParserException exception) {
            assertEquals("syntax error in input at line 3, column 1: unexpected '+'", exception.getMessage());
        }
        // After a failure the parser still exposes the stacks it held before the error.
        assertTrue(parser.getParseStacksBeforeError().length > 0);
        try {
            // The same parser is reused for another input after an error.
            parse(parser, "12 + ");
            fail("syntax error");
        } catch (final ParserException exception) {
            // The input has five characters, so end of file is reached at column 6.
            assertEquals("syntax error in input at line 1, column 6: unexpected end of file", exception.getMessage());
        }
    }

    @Test
    public void ambiguityIsRefusedOrKeptUpToTheMaximum() throws Exception {
        final Parser parser = new Parser(ambiguousParserData);
        try {
            // By default ambiguity is refused with an exception listing the nodes that have
            // alternatives.
            parse(parser, "aaa");
            fail("ambiguous");
        } catch (final HasAmbiguityParserException exception) {
            assertEquals(1, exception.getWithAlternativeParseNodeList().size());
            assertEquals(2, exception.getWithAlternativeParseNodeList().get(0).getNumberOfAlternative());
        }
        parser.setAcceptAmbiguity(true);
        // With ambiguity accepted, "aaaa" parses and its first son keeps three alternatives.
        assertEquals(3, parse(parser, "aaaa").getSonParseNodes()[0].getNumberOfAlternative());
        // Three alternatives now exceed the maximum of two, so the same input fails.
        parser.setMaxNumberOfAlternative(2);
        try {
            parse(parser, "aaaa");
            fail("too much alternatives");
        } catch (final TooMuchAlternativeParserException exception) {
            assertTrue(exception.getMessage().startsWith("to add to"));
        }
    }

    @Test
    public void ambiguousSonOfAnImmediateReductionIsReported() throws Exception {
        // Same ambiguous grammar, but generated with the match package, unlike the shared
        // ambiguous data.
        final Parser parser = new Parser(BeanGrammarParserDataGenerator.getInstance().generate(
                ParserTest.class.getResource("/net/sf/pelvitec/ambiguous-grammar.xml"), "Start",
                "net.sf.pelvitec.parser.service"));
        try {
            parse(parser, "aaaa");
            fail("ambiguous");
        } catch (final HasAmbiguityParserException exception) {
            // Ambiguity is still refused by default, and the first reported node has two
            // alternatives.
            assertEquals(2, exception.getWithAlternativeParseNodeList().get(0).getNumberOfAlternative());
        }
    }
}
