/*
 * Tests how StatementDef shapes grammar trees as they are built. Nested CONCAT or ALTERNATIVE
 * nodes of the same type merge into one flat operand list, and single characters combine into
 * sets. A name set on a node spreads to its operands with index suffixes, and token flags can be
 * written only once. A terminal wrapped with a number becomes a reference to a generated rule.
 * Each test builds its own nodes, so no state is shared between them.
 */
package net.sf.pelvitec.generator.entity.grammardefnode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import net.sf.pelvitec.kernelgenerator.service.GeneratorException;
import net.sf.pelvitec.parser.entity.EnumSource;

import org.junit.Test;

/**
 * StatementDef as the grammar match managers build it.
 */
public class StatementDefTest {

    @Test
    public void alternativesAndConcatenationsAreFlattened() {
        // The same three leaf nodes are reused later in this test, so each new composite node
        // takes over their father link.
        final StatementDef a = new StatementDef('a');
        final StatementDef b = new StatementDef('b');
        final StatementDef c = new StatementDef('c');
        // The inner CONCAT of a and b has the same type as the outer one, so its operands are
        // taken over rather than kept as one nested operand.
        final StatementDef concat = new StatementDef(new StatementDef(a, b, EnumStatementDefType.CONCAT), c,
                EnumStatementDefType.CONCAT);
        assertEquals(Arrays.asList(a, b, c), concat.getOperandList());
        // The father of a is the outer node even though a was first placed in the inner one, so
        // merging rewrites the father of each moved operand.
        assertSame(concat, a.getFatherStatementDef());
        assertSame(concat, c.getFatherStatementDef());
        // Here the nesting is on the right side, and it is flattened just the same, giving [a, b,
        // c].
        final StatementDef alternative = new StatementDef(a, new StatementDef(b, c,
                EnumStatementDefType.ALTERNATIVE), EnumStatementDefType.ALTERNATIVE);
        assertEquals(Arrays.asList(a, b, c), alternative.getOperandList());
        // Building this node moved b away from concat, so the father set by the earlier
        // construction is overwritten.
        assertSame(alternative, b.getFatherStatementDef());
    }

    @Test
    public void setsOfCharactersAndOfTerminals() {
        // Characters added in the order c, a, b come out sorted by code point as 97, 98, 99, so
        // the set keeps ascending order whatever the insertion order.
        final StatementDef charSet = new StatementDef(new StatementDef(new StatementDef('c'), 'a'), 'b');
        assertEquals(EnumStatementDefType.TERMINAL_CHAR_SET, charSet.getStatementDefType());
        assertEquals(Arrays.asList(97, 98, 99), Arrays.asList(charSet.getTerminalSet().toArray()));
        // A range and a single character do not fold into one character set, so the result is a
        // set of terminals that keeps both nodes in order.
        final StatementDef range = new StatementDef('a', 'z');
        final StatementDef underscore = new StatementDef('_');
        final StatementDef setOfTerminal = new StatementDef(range, underscore);
        assertEquals(EnumStatementDefType.TERMINAL_SET_OF_TERMINAL, setOfTerminal.getStatementDefType());
        assertEquals(Arrays.asList(range, underscore), setOfTerminal.getSetOfTerminal());
        // A string terminal cannot join a set, and the exception message names its type.
        try {
            new StatementDef(range, new StatementDef("ab"));
            fail("a string is no member of a set");
        } catch (final IllegalArgumentException exception) {
            assertTrue(exception.getMessage().contains("TERMINAL_STRING"));
        }
    }

    @Test
    public void definedNameIsPropagatedToSons() {
        final StatementDef a = new StatementDef('a');
        final StatementDef b = new StatementDef('b');
        final StatementDef concat = new StatementDef(a, b, EnumStatementDefType.CONCAT);
        // Setting a name on the CONCAT marks it as coming from the grammar and names each operand
        // by position, as Rule_0 and Rule_1, with an intermediate source.
        concat.setNonTerminalDefinedName("Rule");
        assertEquals(EnumSource.GRAMMAR, concat.getNonTerminalSource());
        assertEquals("Rule_0", a.getNonTerminalDefinedName());
        assertEquals("Rule_1", b.getNonTerminalDefinedName());
        assertEquals(EnumSource.RULE_INTERMEDIATE, b.getNonTerminalSource());
        // Setting the same name again is accepted, but a different name fails and the message
        // quotes the name already held.
        concat.setNonTerminalDefinedName("Rule");
        try {
            concat.setNonTerminalDefinedName("Other");
            fail("a defined name is set once");
        } catch (final IllegalStateException exception) {
            assertTrue(exception.getMessage().contains("Rule"));
        }
    }

    @Test
    public void tokenSonFlagsAreWrittenOnce() throws Exception {
        final StatementDef statementDef = new StatementDef('a');
        // Reading the flag before it has been written throws, which points at a rule that may
        // never have been used.
        try {
            statementDef.isTokenSon();
            fail("unset flag");
        } catch (final GeneratorException exception) {
            assertTrue(exception.getMessage().contains("may be rules is unused"));
        }
        // Writing the same value twice is allowed, but a change is refused.
        statementDef.setTokenSon(true);
        statementDef.setTokenSon(true);
        assertTrue(statementDef.isTokenSon());
        try {
            statementDef.setTokenSon(false);
            fail("flag can not change");
        } catch (final GeneratorException exception) {
            assertTrue(exception.getMessage().contains("can not change"));
        }
        // The string token son flag is separate from the token son flag and follows the same
        // write-once rule.
        statementDef.setStringTokenSon(false);
        try {
            statementDef.setStringTokenSon(true);
            fail("flag can not change");
        } catch (final GeneratorException exception) {
            assertTrue(exception.getMessage().contains("string token son"));
        }
    }

    @Test
    public void terminalIsWrappedInGeneratedRule() {
        final StatementDef plus = new StatementDef('+');
        // Wrapping '+' with the number 3 turns it into a NON_TERMINAL reference whose name joins
        // that number and the quoted character: "terminal#3 '+'".
        final StatementDef reference = new StatementDef(plus, 3);
        assertEquals(EnumStatementDefType.NON_TERMINAL, reference.getStatementDefType());
        assertEquals("terminal#3 '+'", reference.getNonTerminalName());
        assertEquals(EnumSource.RULE_INTERMEDIATE, reference.getNodeSource());
        // The reference holds a generated RuleDef whose statement is the original terminal node,
        // and that node takes the same name, an empty white space name and string token candidacy.
        final RuleDef ruleDef = reference.getTerminalRuleDefSet().iterator().next();
        assertEquals("terminal#3 '+'", ruleDef.getNonTerminalDefinedName());
        assertSame(plus, ruleDef.getStatementDef());
        assertEquals("terminal#3 '+'", plus.getNonTerminalDefinedName());
        assertEquals("", plus.getWhiteSpaceNonTerminalName());
        assertTrue(plus.isStringTokenCandidate());
        // A CONCAT of two such references gathers the RuleDefs of its operands, which gives two:
        // one for '+' and one for '-'.
        final StatementDef concat = new StatementDef(reference, new StatementDef(new StatementDef('-'), 4),
                EnumStatementDefType.CONCAT);
        assertEquals(2, concat.getTerminalRuleDefSet().size());
    }
}
