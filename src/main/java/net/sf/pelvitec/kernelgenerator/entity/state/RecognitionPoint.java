package net.sf.pelvitec.kernelgenerator.entity.state;

import java.util.Collections;
import java.util.List;

import net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl.OperandGrammarNode;
import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.ParserDataRecognitionPoint;

/**
 * A position in the right part of a grammar node: how much of the node is recognized. A
 * concatenation (a string, a reference) is recognized operand after operand, an alternative by any
 * one operand, a terminal by one character, and an empty node at once. The index of a complete point
 * is the length of its reduction. A token point belongs to the recognition of a token (lex mode).
 */
public class RecognitionPoint implements Comparable<RecognitionPoint> {

    private final OperandGrammarNode grammarNode;

    private final int recognitionPointIndex;

    /**
     * Part of the point's identity: the same node and index inside and outside lex mode are two
     * distinct points.
     */
    private final boolean tokenGrammarNode;

    public RecognitionPoint(final OperandGrammarNode grammarNode, final int recognitionPointIndex,
            final boolean tokenGrammarNode) {
        this.grammarNode = grammarNode;
        this.recognitionPointIndex = recognitionPointIndex;
        this.tokenGrammarNode = tokenGrammarNode;
    }

    public OperandGrammarNode getGrammarNode() {
        return grammarNode;
    }

    public int getNonTerminalIdentifier() {
        return grammarNode.getNonTerminalIdentifier();
    }

    public int getRecognitionPointIndex() {
        return recognitionPointIndex;
    }

    /**
     * @return the code of the node type.
     */
    public int getNodeType() {
        return grammarNode.getNodeType().getCode();
    }

    public boolean isTokenGrammarNode() {
        return tokenGrammarNode;
    }

    public EnumSource getNonTerminalSource() {
        return grammarNode.getNonTerminalSource();
    }

    public EnumSource getNodeSource() {
        return grammarNode.getNodeSource();
    }

    /**
     * @return true if a character is expected.
     */
    public boolean isTerminal() {
        // Relies on non terminal nodes returning null ranges and terminal nodes returning a list.
        return grammarNode.getTerminalCharRangeList() != null;
    }

    public boolean isComplete() {
        final int length;
        // A terminal or an alternative takes one symbol, so index 1 completes it. For three
        // operands, an alternative is complete at 1 and a concatenation at 3. An empty node is
        // complete at 0.
        if (isTerminal() || EnumNodeType.ALTERNATIVE.equals(grammarNode.getNodeType())) {
            length = 1;
        } else {
            length = grammarNode.getOperandList().size();
        }
        return recognitionPointIndex >= length;
    }

    /**
     * @return the operands that may come next: none for a complete or terminal point.
     */
    public List<OperandGrammarNode> expectedOperandList() {
        final List<OperandGrammarNode> list;
        if (isComplete() || isTerminal()) {
            list = Collections.emptyList();
        } else if (EnumNodeType.ALTERNATIVE.equals(grammarNode.getNodeType())) {
            list = grammarNode.getOperandList();
        } else {
            // For a concatenation the operand at the index comes next. The index is below the size
            // here because the point is not complete.
            list = Collections.singletonList(grammarNode.getOperandList().get(recognitionPointIndex));
        }
        return list;
    }

    /**
     * @return the point after one more symbol.
     */
    public RecognitionPoint next() {
        // This point is left unchanged. Past the end the new point stays complete, since
        // isComplete uses >=.
        return new RecognitionPoint(grammarNode, recognitionPointIndex + 1, tokenGrammarNode);
    }

    public ParserDataRecognitionPoint computeParserDataRecognitionPoint() {
        final int[] rightPart;
        if (isTerminal()) {
            // A terminal gets a right part of one entry, -1, matching the one character it takes.
            rightPart = new int[] { -1 };
        } else {
            final List<OperandGrammarNode> operandList = grammarNode.getOperandList();
            rightPart = new int[operandList.size()];
            for (int index = 0; index < rightPart.length; index++) {
                // Each operand's identifier must be set by now, or -1 is written.
                rightPart[index] = operandList.get(index).getNonTerminalIdentifier();
            }
        }
        return new ParserDataRecognitionPoint(grammarNode.getNodeType(), getNonTerminalIdentifier(), rightPart,
                recognitionPointIndex, tokenGrammarNode);
    }

    @Override
    public int compareTo(final RecognitionPoint recognitionPoint) {
        // Ordered by non terminal identifier, then index, then token flag. The node object itself
        // is not compared, so nodes sharing an identifier give equal points.
        int compareTo = Integer.compare(getNonTerminalIdentifier(), recognitionPoint.getNonTerminalIdentifier());
        if (compareTo == 0) {
            compareTo = Integer.compare(recognitionPointIndex, recognitionPoint.recognitionPointIndex);
        }
        if (compareTo == 0) {
            compareTo = Boolean.compare(tokenGrammarNode, recognitionPoint.tokenGrammarNode);
        }
        return compareTo;
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof RecognitionPoint && compareTo((RecognitionPoint) obj) == 0;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as compareTo, so equal points hash alike. Identifier 2, index 1 and
        // token give (62 + 1) * 2 + 1 = 127.
        return (getNonTerminalIdentifier() * 31 + recognitionPointIndex) * 2 + (tokenGrammarNode ? 1 : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(tokenGrammarNode ? "[" : "").append(grammarNode.getNonTerminalName())
                .append(tokenGrammarNode ? "]" : "").append(" .").append(recognitionPointIndex).toString();
    }
}
