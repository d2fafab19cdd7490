package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import net.sf.pelvitec.parser.entity.data.NonTerminalMap;

/**
 * A grammar node defined as a Spring bean, registered in the shared non terminal map once its
 * properties are set.
 */
public interface IGrammarNodeSpringBean {

    /**
     * The node registers itself in this map once its properties are set.
     */
    void setNonTerminalMap(NonTerminalMap nonTerminalMap);
}
