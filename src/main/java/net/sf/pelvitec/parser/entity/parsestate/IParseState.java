package net.sf.pelvitec.parser.entity.parsestate;

import net.sf.pelvitec.parser.service.HasAmbiguityParserException;
import net.sf.pelvitec.parser.service.ParserException;

/**
 * The set of live parse stacks.
 */
public interface IParseState {

    /**
     * True when no stack is held, either none was added or all were removed.
     */
    boolean isEmpty();

    ParseStack[] toArray();

    /**
     * Adds the stack, unless an equal stack is held: then the top node of the held stack takes the
     * top node of the given one as an alternative.
     * 
     * @return null if the stack was added, otherwise the equal stack already held.
     */
    ParseStack add(ParseStack parseStack) throws ParserException, HasAmbiguityParserException;

    /**
     * @return false if the stack was not held.
     */
    boolean remove(ParseStack parseStack);
}
