package net.sf.pelvitec.parser.entity.data;

import java.io.Serializable;
import java.util.List;

/**
 * Wrapper that lets ParserData keep an array of per-state lists; Java cannot create an array of a
 * generic List type directly.
 */
public class StateRecognitionPointList implements Serializable {
	private static final long serialVersionUID = 3584251733260885775L;

	private final List<ParserDataRecognitionPoint> list;

	/**
	 * Contract.
	 * 
	 * @param list list of all recognition point related to a state.
	 */
	public StateRecognitionPointList(List<ParserDataRecognitionPoint> list) {
		// Keeps the caller's list itself, not a copy.
		this.list = list;
	}

	/**
	 * Access the list of recognition for this state.
	 * 
	 * @return list of recognition point for this state.
	 */
	public List<ParserDataRecognitionPoint> getList() {
		return list;
	}

}
