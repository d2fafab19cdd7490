/*
 * Spring bean form of a concatenation grammar node, built with source GRAMMAR. Once the container
 * has set its properties, afterPropertiesSet rejects a missing non-terminal type. It then asks the
 * NonTerminalMap for an identifier built from the configured name, match class simple name and
 * type, and copies that identifier and the map's name for it onto the node.
 */
package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * This class is a spring bean for GrammarNodeConcat.
 */
public class GrammarNodeConcatSpringBean extends GrammarNodeConcat implements InitializingBean, IGrammarNodeSpringBean {
    private static final Logger LOGGER = Logger.getLogger(GrammarNodeConcatSpringBean.class);
    private NonTerminalMap nonTerminalMap;

    public GrammarNodeConcatSpringBean() {
        super(EnumSource.GRAMMAR);
    }

    @Override
    public void setNonTerminalMap(NonTerminalMap nonTerminalMap) {
        this.nonTerminalMap = nonTerminalMap;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(getNonTerminalType(), "non terminal type must be defined");
        // Runs only after the type assertion, so this call never passes a null type to the map.
        final int nonTerminalIdentifier = this.nonTerminalMap.createNonTerminalIdentifier(this.nonTerminalName, this.matchClassSimpleName
            , this.getNonTerminalType(), EnumSource.GRAMMAR);
        super.setNonTerminalIdentifier(nonTerminalIdentifier, EnumSource.GRAMMAR);

        super.setNonTerminalName(this.nonTerminalMap.nonTerminal(nonTerminalIdentifier).getName());

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(toString());
        }
    }
}
