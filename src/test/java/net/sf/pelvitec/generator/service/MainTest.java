/*
 * Runs the command line entry Main.run with in-memory output and error streams and checks its exit
 * codes and output. It returns 0 when a tree is printed and 1 when the input is ambiguous or has a
 * syntax error, and in those cases it writes an XML dump next to the input that is read back with
 * ParseTreeFromXml. It returns 2 for an unreadable file or a wrong argument count. Scratch
 * grammars and inputs go in a temporary folder.
 */
package net.sf.pelvitec.generator.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.sf.pelvitec.parser.entity.data.NonTerminal;
import net.sf.pelvitec.parsetreeinspector.entity.ParseNodeComponent;
import net.sf.pelvitec.parsetreeinspector.entity.ParseTreeInfo;
import net.sf.pelvitec.parsetreeinspector.service.ParseTreeFromXml;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command line on grammar and input files.
 */
public class MainTest {

    /**
     * Gives each test a fresh folder, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit creates a new test instance for each test, so both buffers start empty in each test,
     * and they are reset by hand between runs inside one test.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    /**
     * Uses the given name instead of a generated one so that the dump files named after the input
     * can be predicted.
     */
    private File write(final String name, final String text) throws Exception {
        final File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private int run(final String... args) {
        // The streams flush automatically, so printed text is in the buffers before the tests read
        // them.
        return Main.run(args, new PrintStream(out, true), new PrintStream(err, true));
    }

    @Test
    public void printsTheTreeOfTheExample() throws Exception {
        assertEquals(0, run("example/sum.grm", "example/sum.txt"));
        // The digits of each stack id are removed so that the comparisons do not depend on them.
        final String tree = out.toString("UTF-8").replaceAll("stack id=\\d+", "");
        assertTrue(tree.startsWith("begin CONCAT Start#input(65564) , location (1,1) (2,8)\n"));
        assertTrue(tree.contains(" begin STRING_TERMINAL Plus (string token)(65547) , location (2,3) (2,3) +\n"));
        out.reset();
        // With "--syntax" the syntax tree is printed instead of the parse tree, and it is headed
        // by the Sum rule and its match class.
        assertEquals(0, run("example/sum.grm", "example/sum.txt", "--syntax"));
        assertTrue(out.toString("UTF-8").startsWith("begin Sum Start  {AddMatch} concat\n"));
    }

    @Test
    public void printsTheDataOfTheExampleMatchClasses() throws Exception {
        // With "sum" as the third argument, the printed tree ends with a data line after the root
        // has closed.
        assertEquals(0, run("example/sum.grm", "example/sum.txt", "sum"));
        assertTrue(out.toString("UTF-8").endsWith("end Start#input\ndata: 356\n"));
    }

    @Test
    public void writesAmbiguousTreesReadBackFromXml() throws Exception {
        final File input = write("ambiguous.txt", "a aa");
        // Start %: Start Start can group three "a" tokens in more than one way, so the parse is
        // ambiguous, the exit code is 1, and the trees are written to the input path plus
        // ".ambiguity.xml".
        assertEquals(1, run(write("ambiguous.grm", "%tokens {\n  %token Space %: ' ' | Space ' ' %;\n}\n"
                + "%rules Space {\n  Start %: Start Start | \"a\" %;\n}\n").getPath(), input.getPath()));
        final File xml = new File(input.getPath() + ".ambiguity.xml");
        assertTrue(err.toString("UTF-8").endsWith("written to " + xml.getPath() + "\n"));
        final ParseTreeInfo parseTreeInfo = ParseTreeFromXml.getInstance().fromXml(xml);
        final ParseNodeComponent root = parseTreeInfo.getRootNode();
        assertEquals("ambiguous result", root.getDescription());
        final ParseNodeComponent alternative = root.getSonList().get(0);
        assertEquals("ambiguous alternative #1", alternative.getDescription());
        // The first ambiguous node holds two alternatives, and its symbol resolves to Start_0, the
        // generated name of the first alternative of Start.
        assertEquals(2, alternative.getParseNode().getNumberOfAlternative());
        final NonTerminal nonTerminal = parseTreeInfo.getNonTerminalByIdentifierMap().get(
                alternative.getParseNode().getGrammarSymbolIdentifier());
        assertEquals("Start_0", nonTerminal.getName());
    }

    @Test
    public void syntaxErrorWritesTheStacks() throws Exception {
        final File input = write("wrong.txt", "1 + + 2");
        final File xml = new File(input.getPath() + ".stacks.xml");
        // Both output modes must fail the same way, so the error buffer is cleared on each pass
        // and the stack dump is rewritten each time.
        for (final String lastArgument : new String[] { "sum", "--syntax" }) {
            err.reset();
            assertEquals(1, run("example/sum.grm", input.getPath(), lastArgument));
            // In "1 + + 2" the second '+' is at column 5, where a number is expected.
            assertEquals("syntax error in " + input.getPath() + " at line 1, column 5: unexpected '+'\nwritten to "
                    + xml.getPath() + "\n", err.toString("UTF-8"));
            final ParseNodeComponent root = ParseTreeFromXml.getInstance().fromXml(xml).getRootNode();
            assertEquals("parse stacks", root.getDescription());
            assertEquals("parse stack #1", root.getSonList().get(0).getDescription());
        }
    }

    @Test
    public void missingFileIsOneLine() throws Exception {
        // A missing input gives exit code 2 and a single line, with no stack trace.
        assertEquals(2, run("example/sum.grm", "missing.txt"));
        assertEquals("can not read missing.txt\n", err.toString("UTF-8"));
        err.reset();
        // Passing the grammar alone is a wrong argument count, so only the usage text is printed.
        assertEquals(2, run("example/sum.grm"));
        assertTrue(err.toString("UTF-8").startsWith("usage: "));
    }
}
