/*
 * Spring bean for a string terminal node. The container fills stringValue through the one-argument
 * setter and injects the NonTerminalMap. afterPropertiesSet then registers the node and sets its
 * identifier and name. Only after that does it expand the string into character operands through
 * the inherited two-argument setStringValue.
 */
package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * This class is a spring bean for GrammarNodeTerminal string.
 */
public class GrammarNodeStringSpringBean extends GrammarNodeString implements InitializingBean, IGrammarNodeSpringBean {
    private static final Logger LOGGER = Logger.getLogger(GrammarNodeStringSpringBean.class);
    private NonTerminalMap nonTerminalMap;
    /**
     * Held apart from the parent's string until afterPropertiesSet hands it on together with the
     * map.
     */
    private String stringValue;

    public GrammarNodeStringSpringBean() {
        super(EnumSource.GRAMMAR);
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    @Override
    public void setNonTerminalMap(NonTerminalMap nonTerminalMap) {
        this.nonTerminalMap = nonTerminalMap;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(getNonTerminalType(), "non terminal type must be defined");
        final int nonTerminalIdentifier = nonTerminalMap.createNonTerminalIdentifier(nonTerminalName, matchClassSimpleName
            , getNonTerminalType(), EnumSource.GRAMMAR);
        super.setNonTerminalIdentifier(nonTerminalIdentifier, EnumSource.GRAMMAR);

        super.setNonTerminalName(nonTerminalMap.nonTerminal(nonTerminalIdentifier).getName());

        // Must follow setNonTerminalName, because every generated operand name starts with that
        // name.
        super.setStringValue(this.stringValue, nonTerminalMap);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(toString());
        }
    }
}
