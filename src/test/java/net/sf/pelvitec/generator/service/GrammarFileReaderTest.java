package net.sf.pelvitec.generator.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import net.sf.pelvitec.generator.entity.grammardefnode.EnumStatementDefType;
import net.sf.pelvitec.generator.entity.grammardefnode.GrammarDef;
import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.kernelgenerator.service.GeneratorException;
import net.sf.pelvitec.parser.service.ParserException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Grammar files read into their GrammarDef.
 */
public class GrammarFileReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static GrammarDef read(final File file) throws Exception {
        return GrammarFileReader.getInstance().read(file);
    }

    private File write(final String text) throws Exception {
        final File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void readsTheExampleGrammar() throws Exception {
        final Map<String, StatementDef> rules = read(new File("example/sum.grm"))
                .getStatementDefByNonTerminalNameMap();
        assertEquals(Arrays.asList("Number", "Digit", "Space", "Plus", "Start", "Sum"),
                Arrays.asList(rules.keySet().toArray()));
        assertTrue(rules.get("Number").isToken());
        assertEquals("", rules.get("Number").getWhiteSpaceNonTerminalName());
        final StatementDef digit = rules.get("Digit");
        assertEquals(EnumStatementDefType.TERMINAL_CHAR_RANGE, digit.getStatementDefType());
        assertEquals('9', digit.getLastTerminalValue());
        final StatementDef space = rules.get("Space").getOperandList().get(0);
        assertEquals(EnumStatementDefType.TERMINAL_CHAR_SET, space.getStatementDefType());
        assertEquals(Arrays.asList(9, 10, 32), Arrays.asList(space.getTerminalSet().toArray()));
        final StatementDef plus = rules.get("Plus");
        assertTrue(plus.isStringToken());
        assertEquals("+", plus.getTerminalString());
        final StatementDef sum = rules.get("Sum");
        assertFalse(sum.isToken());
        assertEquals(EnumStatementDefType.ALTERNATIVE, sum.getStatementDefType());
        final StatementDef addition = sum.getOperandList().get(0);
        assertEquals("AddMatch", addition.getMatchClassName());
        assertEquals("Sum_0", addition.getNonTerminalDefinedName());
        assertEquals(3, addition.getOperandList().size());
        assertEquals("Number", addition.getOperandList().get(2).getNonTerminalName());
        assertEquals("Space", addition.getOperandList().get(2).getWhiteSpaceNonTerminalName());
        assertEquals("Sum", rules.get("Start").getNonTerminalName());
    }

    @Test
    public void readsIncludedFileInPlace() throws Exception {
        final File main = new File(GrammarFileReaderTest.class.getResource(
                "/net/sf/pelvitec/generator/include-main.grm").toURI());
        assertEquals(Arrays.asList("Word", "Space", "Start"), Arrays.asList(read(main)
                .getStatementDefByNonTerminalNameMap().keySet().toArray()));
    }

    @Test
    public void refusesTwoRulesOfOneName() throws Exception {
        try {
            read(write("%rules S {\n Start %: 'a' %;\n Start %: 'b' %;\n}\n"));
            fail("Start twice");
        } catch (final GeneratorException exception) {
            assertEquals("rule \"Start\" is defined twice", exception.getMessage());
        }
        try {
            read(write("%rules S {\n Start %: 'a' %;\n}\n%tokens {\n %token Start %: 'b' %;\n}\n"));
            fail("Start twice");
        } catch (final GeneratorException exception) {
            assertEquals("rule \"Start\" is defined twice", exception.getMessage());
        }
    }

    @Test
    public void reportsSyntaxErrorAtItsPlace() throws Exception {
        final File file = write("%rules S {\n  Start %: 'a' 'b\n %;\n}\n");
        try {
            read(file);
            fail("syntax error");
        } catch (final ParserException exception) {
            assertEquals("syntax error in " + file.getPath() + " at line 2, column 18: unexpected \\u000A",
                    exception.getMessage());
        }
    }
}
