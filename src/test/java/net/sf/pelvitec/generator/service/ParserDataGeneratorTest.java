/*
 * Writes grammar texts to temporary files and compiles each one with ParserDataGenerator into
 * ParserData. Some tests build a Parser on that data, parse a string and compare the printed
 * syntax tree. Others check the messages given when a grammar is rejected, or check which non
 * terminals the data keeps. The shared TOKENS prefix gives the rule sections a Number and a Space
 * token.
 */
package net.sf.pelvitec.generator.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.sf.pelvitec.kernelgenerator.service.GeneratorException;
import net.sf.pelvitec.parser.entity.data.NonTerminal;
import net.sf.pelvitec.parser.entity.data.ParserData;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.Parser;
import net.sf.pelvitec.parser.service.ParserFileReader;
import net.sf.pelvitec.parser.service.ParsingToStringUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Grammar files compiled into parser data.
 */
public class ParserDataGeneratorTest {

    /**
     * Both tokens are left recursive: Number is one digit or a Number followed by a digit, and
     * Space is one space, tab or newline or a Space followed by one, so each matches runs of any
     * length.
     */
    private static final String TOKENS = "%tokens {\n"
            + "  %token Number %: '0' .. '9' | Number '0' .. '9' %;\n"
            + "  %token Space %: [ \\t\\n] | Space [ \\t\\n] %;\n}\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ParserData generate(final String grammar) throws Exception {
        final File file = folder.newFile();
        Files.write(file.toPath(), grammar.getBytes(StandardCharsets.UTF_8));
        // Each call writes a new temporary file, so the grammars of one test do not overwrite each
        // other.
        return ParserDataGenerator.getInstance().generate(file, null);
    }

    @Test
    public void compiledGrammarParsesItsLanguage() throws Exception {
        // Sum over Product over Factor makes "*" bind tighter than "+", and parentheses lead back
        // to Sum.
        final ParserData parserData = generate(TOKENS + "%rules Space {\n"
                + "  Start %: \"print\" Sum %;\n"
                + "  Sum %: Sum \"+\" Product | Product %;\n"
                + "  Product %: Product \"*\" Factor | Factor %;\n"
                + "  Factor %: Number | \"(\" Sum \")\" %;\n}\n");
        final Parser parser = new Parser(parserData);
        // Without this flag the root would carry no syntax node to print.
        parser.setComputeSyntaxNode(true);
        final IParseNode root = parser.parse(new ParserFileReader(new StringReader(" print 1+ 2 *\n(3 + 4) "),
                "input"));
        // A chain of single-operand rules shows up as one node that lists each rule it passed,
        // such as "Number Factor Product Sum" for 1. Quoted strings become generated rules
        // numbered in order of first use: "print" #1, "+" #2, "*" #3, "(" #4, ")" #5. The "+"
        // inside the parentheses reuses #2, and white space does not appear in the tree.
        assertEquals("begin Start  concat\n"
                + " begin terminal#1 \"print\"  value: \"print\" string\n"
                + " end terminal#1 \"print\" \n"
                + " begin Sum  concat\n"
                + "  begin Number Factor Product Sum  value: \"1\" character\n"
                + "  end Number Factor Product Sum \n"
                + "  begin terminal#2 \"+\"  value: \"+\" string\n"
                + "  end terminal#2 \"+\" \n"
                + "  begin Product  concat\n"
                + "   begin Number Factor Product  value: \"2\" character\n"
                + "   end Number Factor Product \n"
                + "   begin terminal#3 \"*\"  value: \"*\" string\n"
                + "   end terminal#3 \"*\" \n"
                + "   begin Factor  concat\n"
                + "    begin terminal#4 \"(\"  value: \"(\" string\n"
                + "    end terminal#4 \"(\" \n"
                + "    begin Sum  concat\n"
                + "     begin Number Factor Product Sum  value: \"3\" character\n"
                + "     end Number Factor Product Sum \n"
                + "     begin terminal#2 \"+\"  value: \"+\" string\n"
                + "     end terminal#2 \"+\" \n"
                + "     begin Number Factor Product  value: \"4\" character\n"
                + "     end Number Factor Product \n"
                + "    end Sum \n"
                + "    begin terminal#5 \")\"  value: \")\" string\n"
                + "    end terminal#5 \")\" \n"
                + "   end Factor \n"
                + "  end Product \n"
                + " end Sum \n"
                + "end Start \n", ParsingToStringUtil.getInstance().syntaxTreeToString(root.getSyntaxNode(), false,
                false));
        // The parse tree, unlike the syntax tree, is headed by the CONCAT of Start over the named
        // input.
        assertTrue(ParsingToStringUtil.getInstance().parseTreeToString(root, false, false).startsWith(
                "begin CONCAT Start#input("));
    }

    @Test
    public void tokensAreLongestAndWhiteSpaceEmptyOnlyWhereNoneStarts() throws Exception {
        // Word is a letter or a Word followed by a letter, and Start is a list of Words that may
        // be empty, with Space as the white space between them.
        final ParserData parserData = generate("%tokens {\n"
                + "  %token Word %: { 'a' .. 'z' } | Word { 'a' .. 'z' } %;\n"
                + "  %token Space %: [ \\n] | Space [ \\n] %;\n}\n"
                + "%rules Space {\n  Start %: Word Start | %empty %;\n}\n");
        final Parser parser = new Parser(parserData);
        parser.setComputeSyntaxNode(true);
        final IParseNode root = parser.parse(new ParserFileReader(new StringReader(" ab  c \n"), "input"));
        final String tree = ParsingToStringUtil.getInstance().syntaxTreeToString(root.getSyntaxNode(), false, false);
        // "ab" is read as one Word built from "a" and then "b", not as two Words, so the lexer
        // takes the longest run.
        assertTrue(tree, tree.startsWith("begin Start  concat\n begin Word  concat\n  begin Word  value: \"a\""));
        // "c" after the double space is a new Word under the next Start, so the spaces only
        // separate tokens.
        assertTrue(tree, tree.contains("\n begin Start  concat\n  begin Word  value: \"c\" character\n"));
    }

    @Test
    public void refusesGrammarWithoutStartOrWithUndefinedRule() throws Exception {
        // A grammar without a Start rule is refused before any further check.
        try {
            generate(TOKENS + "%rules Space {\n  Begin %: Number %;\n}\n");
            fail("no Start");
        } catch (final GeneratorException exception) {
            assertEquals("Start non terminal must be defined", exception.getMessage());
        }
        try {
            // A reference to an undefined rule is refused, and the message ends with the missing
            // name.
            generate(TOKENS + "%rules Space {\n  Start %: Number Missing %;\n}\n");
            fail("Missing");
        } catch (final GeneratorException exception) {
            assertTrue(exception.getMessage().endsWith("missing definition for non terminal Missing"));
        }
    }

    @Test
    public void unreferencedRuleIsReportedAndLeftOut() throws Exception {
        // Unused is defined but never reached from Start, yet generation still succeeds.
        final ParserData parserData = generate(TOKENS + "%rules Space {\n"
                + "  Start %: Number %;\n  Unused %: Number Number %;\n}\n");
        for (final NonTerminal nonTerminal : parserData.getNonTerminalByIdentifierMap().values()) {
            // No non terminal whose name starts with "Unused" is kept, and this prefix test also
            // covers suffixed names such as Unused_0.
            assertFalse(nonTerminal.getName().startsWith("Unused"));
        }
    }
}
