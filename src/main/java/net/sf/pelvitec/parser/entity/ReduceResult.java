package net.sf.pelvitec.parser.entity;

import net.sf.pelvitec.parser.entity.parsestate.ParseStack;

/**
 * Result of a reduce: the reduced stack when it was added to the parse state, otherwise the equal
 * stack the parse state already held.
 */
public class ReduceResult {

    private final ParseStack parseStack;

    /**
     * False when the parse state already held an equal stack; getParseStack then returns that held
     * stack, not the reduced one.
     */
    private final boolean parseStackAdded;

    public ReduceResult(final ParseStack parseStack, final boolean parseStackAdded) {
        this.parseStack = parseStack;
        this.parseStackAdded = parseStackAdded;
    }

    public ParseStack getParseStack() {
        return parseStack;
    }

    public boolean isParseStackAdded() {
        return parseStackAdded;
    }
}
