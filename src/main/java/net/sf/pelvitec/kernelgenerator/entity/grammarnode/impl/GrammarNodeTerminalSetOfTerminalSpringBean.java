/*
 * Spring bean for a terminal node built from a set of terminals, with source GRAMMAR. It keeps
 * only the injected NonTerminalMap. afterPropertiesSet checks the type, gets an identifier from
 * the map for the configured name, match class and type, and stores that identifier and the map's
 * name for it on the node. It then logs the node at debug level.
 */
package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * This class is a spring bean for GrammarNodeTerminalSetOfTerminal.
 */
public class GrammarNodeTerminalSetOfTerminalSpringBean extends GrammarNodeTerminalSetOfTerminal implements InitializingBean, IGrammarNodeSpringBean {
    private static final Logger LOGGER = Logger.getLogger(GrammarNodeTerminalSetOfTerminalSpringBean.class);
    private NonTerminalMap nonTerminalMap;

    public GrammarNodeTerminalSetOfTerminalSpringBean() {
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
            , getNonTerminalType(), EnumSource.GRAMMAR);
        super.setNonTerminalIdentifier(nonTerminalIdentifier, EnumSource.GRAMMAR);

        // The name comes from the map rather than the configured field, so later uses see the
        // registered name.
        super.setNonTerminalName(this.nonTerminalMap.nonTerminal(nonTerminalIdentifier).getName());

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(toString());
        }
    }
}
