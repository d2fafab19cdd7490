/*
 * Grammar node for a string terminal, expanded into a concatenation of one terminal-char node per
 * character. setStringValue stores the string and rebuilds the operand list. Each character gets a
 * name made of this node's nonTerminalName and its position, and a node from GrammarNodeFactory
 * registered in the given map. The name must therefore be set before setStringValue is called.
 */
package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import java.util.ArrayList;

import net.sf.pelvitec.kernelgenerator.service.GeneratorException;
import net.sf.pelvitec.kernelgenerator.service.grammarnode.GrammarNodeFactory;
import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.EnumNonTerminalType;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;

/**
 * Node of Grammar string terminal.
 */
public class GrammarNodeString extends AbstractGrammarNodeConcat {
    private static final GrammarNodeFactory GRAMMAR_NODE_FACTORY = GrammarNodeFactory.getInstance();
    private String stringValue;

    public GrammarNodeString(EnumSource nodeSource) {
        super(EnumNodeType.STRING_TERMINAL, nodeSource);
    }

    public void setStringValue(String stringValue, NonTerminalMap nonTerminalMap) throws GeneratorException {
        this.stringValue = stringValue;

        // create operandList from stringValue
        final char[] values = stringValue.toCharArray();
        // Replaces any earlier operand list; an empty string leaves it empty, and a null string
        // throws at toCharArray.
        this.operandList = new ArrayList<>(values.length);

        int index = 0;
        for (char terminalValue : values) {
            final String operandTerminalName;
            // Control characters, space and non-ASCII characters get a hex code in the name, while
            // printable ASCII goes in as is; for name KW and string "a b" the operands are KW_0_a,
            // KW_1_0X20 and KW_2_b.
            if (terminalValue <= 32 || terminalValue >= 127) {
                operandTerminalName = nonTerminalName + '_' + index + "_0X" + Integer.toString(terminalValue, 16);
            } else {
                operandTerminalName = nonTerminalName + '_' + index + '_' + terminalValue;
            }

            //create OperandGrammarNode
            final OperandGrammarNode grammarNodeTerminalChar = GRAMMAR_NODE_FACTORY.
                newGrammarNodeTerminalChar(
                    nonTerminalMap
                    , operandTerminalName
                    , null
                    , terminalValue
                    , EnumSource.RULE_INTERMEDIATE
                    , EnumSource.RULE_INTERMEDIATE
                    , EnumNonTerminalType.SYNTAX);
            this.operandList.add(grammarNodeTerminalChar);

            index++;

        }
    }

}
