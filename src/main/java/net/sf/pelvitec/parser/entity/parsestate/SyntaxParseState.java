/*
 * Extends the base parse state so that each newly accepted stack is checked against two per-state
 * flag arrays. Stacks in token-recognition states are copied into a pending list, which callers
 * drain with poolTokenRecognitionParseStackList. The string-token flag stays set until
 * clearStringTokenRecognition is called.
 */
package net.sf.pelvitec.parser.entity.parsestate;

import java.util.LinkedList;
import java.util.List;

import net.sf.pelvitec.parser.service.HasAmbiguityParserException;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.ParsingToStringUtil;

public class SyntaxParseState extends AbstractParseState {
	/**
	 * Holds copies of newly added stacks whose state is flagged in tokenRecognition. Pooling
	 * replaces this list rather than clearing it.
	 */
	private List<ParseStack> tokenRecognitionParseStackList = new LinkedList<ParseStack>();
	private boolean hasStringTokenRecognition = false;

	public SyntaxParseState(final boolean acceptAmbiguity, final int maxNumberOfAlternative,
			final boolean[] tokenRecognition, final boolean[] stringTokenRecognition,
			final ParsingToStringUtil parsingToStringUtil) {
		super(acceptAmbiguity, maxNumberOfAlternative, tokenRecognition, stringTokenRecognition, parsingToStringUtil);
	}

	@Override
	public ParseStack add(final ParseStack parseStack) throws ParserException, HasAmbiguityParserException {
		// The base add returns null when the stack is newly added, and otherwise returns the equal
		// stack it already holds. Only new stacks are checked, so a duplicate never adds a second
		// copy.
		final ParseStack existing = super.add(parseStack);
		if (existing == null) {
			final int stateNumber = parseStack.getStateNumber();
			// State -1 is where the reduce step sends finished stacks, and it would be an invalid
			// array index here.
			if (stateNumber != -1) {
				if (tokenRecognition[stateNumber]) {
					final ParseStack tokenParseStack = parseStack.copy(false);
					tokenRecognitionParseStackList.add(tokenParseStack);
				}
				if (stringTokenRecognition[stateNumber]) {
					hasStringTokenRecognition = true;
				}
			}
		}
		return (existing);
	}

	public boolean hasTokenRecognition() {
		return (!tokenRecognitionParseStackList.isEmpty());
	}

	public boolean hasStringTokenRecognition() {
		return (hasStringTokenRecognition);
	}

	public List<ParseStack> poolTokenRecognitionParseStackList() {
		// The caller takes the old list and later additions go to a fresh one, so further adds
		// never change the returned list.
		final List<ParseStack> result = this.tokenRecognitionParseStackList;
		tokenRecognitionParseStackList = new LinkedList<ParseStack>();
		return (result);
	}

	public void clearStringTokenRecognition() {
		hasStringTokenRecognition = false;
	}

}
