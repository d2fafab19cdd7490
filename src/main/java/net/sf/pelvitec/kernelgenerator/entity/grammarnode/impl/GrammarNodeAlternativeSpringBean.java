/*
 * Spring bean form of an alternative grammar node, built with source GRAMMAR. The container
 * injects the shared NonTerminalMap and the node's properties, then calls afterPropertiesSet. That
 * method registers the node with the map and stores the returned identifier, and the map's name
 * for it, on the node.
 */
package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * This class is a spring bean for GrammarNodeAlternative.
 */

public class GrammarNodeAlternativeSpringBean extends GrammarNodeAlternative implements InitializingBean, IGrammarNodeSpringBean {
    private static final Logger LOGGER = Logger.getLogger(GrammarNodeAlternativeSpringBean.class);

    /**
     * Shared registry of non-terminals; it must be injected before afterPropertiesSet, which
     * dereferences it without a null check.
     */
    private NonTerminalMap nonTerminalMap;

    public GrammarNodeAlternativeSpringBean() {
        super(EnumSource.GRAMMAR);
    }

    @Override
    public void setNonTerminalMap(NonTerminalMap nonTerminalMap) {
        this.nonTerminalMap = nonTerminalMap;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(getNonTerminalType(), "non terminal type must be defined");
        final int nonTerminalIdentifier = this.nonTerminalMap.createNonTerminalIdentifier(this.nonTerminalName, this.matchClassSimpleName
            , this.getNonTerminalType(), EnumSource.GRAMMAR);
        super.setNonTerminalIdentifier(nonTerminalIdentifier, EnumSource.GRAMMAR);

        // Takes the name back from the map, so the node and the map hold the same name for this
        // identifier.
        super.setNonTerminalName(this.nonTerminalMap.nonTerminal(nonTerminalIdentifier).getName());

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(toString());
        }

    }
}
