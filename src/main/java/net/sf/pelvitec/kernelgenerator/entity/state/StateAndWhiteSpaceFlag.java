package net.sf.pelvitec.kernelgenerator.entity.state;

/**
 * Target of a goto by a non terminal, and whether that non terminal stands for white space there.
 */
public class StateAndWhiteSpaceFlag {

    private final IState state;

    /**
     * Kept per goto, since the flag depends on where the non terminal appears, not on the non
     * terminal alone.
     */
    private final boolean whiteSpace;

    public StateAndWhiteSpaceFlag(final IState state, final boolean whiteSpace) {
        this.state = state;
        this.whiteSpace = whiteSpace;
    }

    public IState getState() {
        return state;
    }

    public boolean isWhiteSpace() {
        return whiteSpace;
    }
}
