/*
 * Spring bean form of an empty grammar node, handled the same way as the alternative and concat
 * beans. afterPropertiesSet registers it in the injected NonTerminalMap under its configured name,
 * match class and type, with source GRAMMAR. It keeps the resulting identifier and registered name
 * on the node, and logs toString only when debug is enabled.
 */
package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * This class is a spring bean for GrammarNodeEmpty.
 */
public class GrammarNodeEmptySpringBean extends GrammarNodeEmpty implements InitializingBean, IGrammarNodeSpringBean {
    private static final Logger LOGGER = Logger.getLogger(GrammarNodeEmptySpringBean.class);
    private NonTerminalMap nonTerminalMap;

    public GrammarNodeEmptySpringBean() {
        super(EnumSource.GRAMMAR);
    }

    @Override
    public void setNonTerminalMap(NonTerminalMap nonTerminalMap) {
        this.nonTerminalMap = nonTerminalMap;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Fails with IllegalArgumentException before touching the map if no non-terminal type was
        // configured.
        Assert.notNull(getNonTerminalType(), "non terminal type must be defined");
        final int nonTerminalIdentifier = this.nonTerminalMap.createNonTerminalIdentifier(this.nonTerminalName, this.matchClassSimpleName
            , this.getNonTerminalType(), EnumSource.GRAMMAR);
        super.setNonTerminalIdentifier(nonTerminalIdentifier, EnumSource.GRAMMAR);

        super.setNonTerminalName(this.nonTerminalMap.nonTerminal(nonTerminalIdentifier).getName());

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(toString());
        }
    }
}
