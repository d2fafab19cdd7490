/*
 * Spring bean for a terminal that matches a range of characters. The container sets the first and
 * last characters, the match class simple name and the NonTerminalMap. afterPropertiesSet
 * registers the node with the map and stores the identifier and name. Only afterwards does it push
 * the two bounds into the parent.
 */
package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * This class is a spring bean for GrammarNodeTerminalCharRange.
 */
public class GrammarNodeTerminalCharRangeSpringBean extends GrammarNodeTerminalCharRange implements InitializingBean, IGrammarNodeSpringBean {
    private static final Logger LOGGER = Logger.getLogger(GrammarNodeTerminalCharRangeSpringBean.class);
    /**
     * Range bounds, kept only until afterPropertiesSet copies them into the parent.
     */
    private char terminalFirstCharValue;
    private char terminalLastCharValue;
    /**
     * Filled by the overriding setter, which keeps the value here; afterPropertiesSet passes this
     * field to the map.
     */
    private String matchClassSimpleName;
    private NonTerminalMap nonTerminalMap;

    public GrammarNodeTerminalCharRangeSpringBean() {
        super(EnumSource.GRAMMAR);
    }

    public void setTerminalFirstCharValue(char terminalFirstCharValue) {
        this.terminalFirstCharValue = terminalFirstCharValue;
    }

    public void setTerminalLastCharValue(char terminalLastCharValue) {
        this.terminalLastCharValue = terminalLastCharValue;
    }

    @Override
    public void setMatchClassSimpleName(String matchClassSimpleName) {
        this.matchClassSimpleName = matchClassSimpleName;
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

        super.setNonTerminalName(this.nonTerminalMap.nonTerminal(nonTerminalIdentifier).getName());

        // Copied in after registration, so a failed type assertion or map call leaves the parent's
        // bounds untouched.
        super.setFirstTerminalValue(terminalFirstCharValue);
        super.setLastTerminalValue(terminalLastCharValue);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(toString());
        }
    }
}
