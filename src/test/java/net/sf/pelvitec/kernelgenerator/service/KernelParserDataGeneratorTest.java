/*
 * Generates ParserData once from an XML bean grammar of sums with the start rule "Start" and wraps
 * its two goto tables in a GotoTable. The tests then check transitions in lexical and syntax
 * steps, the matches and recognition points of complete rules, and how the lexer data recognizes
 * string tokens. Rule names are mapped to identifiers by searching the non terminal map, so the
 * tests depend on names, not on numbers.
 */
package net.sf.pelvitec.kernelgenerator.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.LexerData;
import net.sf.pelvitec.parser.entity.data.MatchEntry;
import net.sf.pelvitec.parser.entity.data.NonTerminal;
import net.sf.pelvitec.parser.entity.data.ParserData;
import net.sf.pelvitec.parser.entity.data.ParserDataRecognitionPoint;
import net.sf.pelvitec.parser.entity.data.ToStateAndWhiteSpaceFlag;
import net.sf.pelvitec.parser.service.GotoTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Parser data generated from the Spring bean grammar of sums.
 */
public class KernelParserDataGeneratorTest {

    /**
     * Static and filled once, so every test reads the same tables and none of them changes them.
     */
    private static ParserData parserData;

    private static GotoTable gotoTable;

    /**
     * Runs once before all tests, because every test only reads the generated data.
     */
    @BeforeClass
    public static void generate() {
        parserData = BeanGrammarParserDataGenerator.getInstance().generate(
                KernelParserDataGeneratorTest.class.getResource("/net/sf/pelvitec/sum-grammar.xml"), "Start", null);
        gotoTable = new GotoTable(parserData.getGotoByNonTerminalTable(), parserData.getGotoByTerminalTable());
    }

    /**
     * Searches linearly and returns the first identifier whose name matches, and it throws with
     * the name when none does, so a renamed rule makes the tests fail at once.
     */
    private static int id(final String name) {
        for (final Map.Entry<Integer, NonTerminal> entry : parserData.getNonTerminalByIdentifierMap().entrySet()) {
            if (entry.getValue().getName().equals(name)) {
                return entry.getKey();
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Follows the transition on a symbol with the flag set to true, as the tests do for rule
     * identifiers, and keeps only the target state.
     */
    private static int syntaxGoto(final int state, final String name) {
        return gotoTable.toState(state, id(name), true).getToState();
    }

    @Test
    public void tokensStartInLexModeAndStringTokensAreExpected() {
        assertTrue(parserData.getTokenRecognition()[0]);
        assertFalse(parserData.getStringTokenRecognition()[0]);
        // In state 0 the character '7' has no transition when the flag is true but has one when it
        // is false, and that transition leads to a state whose token match is Digit.
        assertNull(gotoTable.toState(0, '7', true));
        final int inDigit = gotoTable.toState(0, '7', false).getToState();
        assertTrue(parserData.getTokenMatchTable()[inDigit].getNonTerminalMatchSet().iterator().next()
                .getMatchedNonTerminalIdentifier() == id("Digit"));
        // Start has no transition out of state 0.
        assertNull(gotoTable.toState(0, id("Start"), true));
        final int afterSum = syntaxGoto(0, "Sum");
        // After Sum, the step over Ws is marked as white space. The state it reaches expects
        // string tokens and has string-token transitions, and the step over Plus from there is not
        // white space.
        final ToStateAndWhiteSpaceFlag byWhiteSpace = gotoTable.toState(afterSum, id("Ws"), true);
        assertTrue(byWhiteSpace.isWhiteSpace());
        final int beforePlus = byWhiteSpace.getToState();
        assertTrue(parserData.getStringTokenRecognition()[beforePlus]);
        assertTrue(gotoTable.hasGotoByStringToken(beforePlus));
        assertFalse(gotoTable.toState(beforePlus, id("Plus"), true).isWhiteSpace());
    }

    @Test
    public void completeRecognitionPointsAreMatches() {
        // After Number from state 0 there are two matches: NoSpace with length 0, which is
        // complete without any symbol, and Sum with length 1, complete with Number alone.
        final int afterNumber = syntaxGoto(0, "Number");
        final StringBuilder matches = new StringBuilder();
        for (final MatchEntry matchEntry : parserData.getMatchTable()[afterNumber].getNonTerminalMatchSet()) {
            matches.append(parserData.getNonTerminalByIdentifierMap().get(matchEntry.getMatchedNonTerminalIdentifier())
                    .getName()).append('/').append(matchEntry.getLength()).append(' ');
        }
        // This string comparison also fixes the iteration order of the match set.
        assertEquals("NoSpace/0 Sum/1 ", matches.toString());
        // The path Sum, Ws, Plus, Ws, Number has five symbols, so the Addition match has length 5
        // and its source is the grammar.
        final int afterAddition = syntaxGoto(syntaxGoto(syntaxGoto(syntaxGoto(syntaxGoto(0, "Sum"), "Ws"), "Plus"),
                "Ws"), "Number");
        final MatchEntry addition = parserData.getMatchTable()[afterAddition].getNonTerminalMatchSet().iterator().next();
        assertEquals(id("Addition"), addition.getMatchedNonTerminalIdentifier());
        assertEquals(5, addition.getLength());
        assertEquals(EnumSource.GRAMMAR, addition.getNodeSource());
        final ParserDataRecognitionPoint point = parserData.getRecognitionPoint(afterAddition).get(0);
        assertEquals(id("Addition"), point.getDefinedNonTerminalIdentifier());
        // The recognition point index 5 puts the dot after all five symbols of the right part,
        // which toString prints as a trailing ".".
        assertEquals(5, point.getRecognitionPointIndex());
        assertArrayEquals(new int[] { id("Sum"), id("Ws"), id("Plus"), id("Ws"), id("Number") }, point.getRightPart());
        assertTrue(parserData.toString().contains("Addition: Sum Ws Plus Ws Number ."));
    }

    @Test
    public void lexerRecognizesStringTokensAtTheirLength() {
        final LexerData lexerData = parserData.getLexerData();
        // From state 0 the lexer reads '+' into a state that recognizes Plus, and a following '='
        // leads to a state that recognizes PlusEqual.
        final int afterPlus = lexerData.toState(0, '+');
        assertArrayEquals(new int[] { id("Plus") }, lexerData.getRecognized(afterPlus));
        final int afterPlusEqual = lexerData.toState(afterPlus, '=');
        assertArrayEquals(new int[] { id("PlusEqual") }, lexerData.getRecognized(afterPlusEqual));
        // -1 means there is no transition: there is no token longer than "+=", and no token starts
        // with '='.
        assertEquals(-1, lexerData.toState(afterPlusEqual, '='));
        assertEquals(-1, lexerData.toState(0, '='));
        // The start state recognizes nothing, so an empty input yields no token.
        assertEquals(0, lexerData.getRecognized(0).length);
    }
}
