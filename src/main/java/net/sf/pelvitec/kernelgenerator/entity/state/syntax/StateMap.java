package net.sf.pelvitec.kernelgenerator.entity.state.syntax;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.pelvitec.kernelgenerator.entity.state.RecognitionPoint;

/**
 * The states of the parser automaton, identified from 0 in order of creation.
 */
public class StateMap {

    private final List<State> stateList = new ArrayList<State>();

    /**
     * Keyed by set equality, so a kernel built anew with the same points finds the existing state.
     */
    private final Map<Set<RecognitionPoint>, State> stateByKernelMap = new HashMap<Set<RecognitionPoint>, State>();

    /**
     * @return the state of that kernel, null if none.
     */
    public State stateByKernel(final Set<RecognitionPoint> kernelSet) {
        return stateByKernelMap.get(kernelSet);
    }

    /**
     * Adds the state and gives it the next identifier.
     */
    public void addState(final State state) {
        state.setStateIdentifier(stateList.size());
        stateList.add(state);
        // A kernel already present is remapped to this state while the earlier state stays in the
        // list, so callers check stateByKernel first.
        stateByKernelMap.put(state.getKernelSet(), state);
    }

    public int numberOfState() {
        return stateList.size();
    }

    public State stateByIdentifier(final int stateIdentifier) {
        return stateList.get(stateIdentifier);
    }
}
