package net.sf.pelvitec.kernelgenerator.entity.state;

/**
 * A state of a generated automaton.
 */
public interface IState {

    int getStateIdentifier();
}
