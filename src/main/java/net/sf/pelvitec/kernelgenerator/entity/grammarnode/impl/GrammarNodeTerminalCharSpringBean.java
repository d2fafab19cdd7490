/*
 * Spring bean for a single-character terminal. The character can be given either as a char or as a
 * numeric code. afterPropertiesSet registers the node in the injected NonTerminalMap, sets the
 * identifier and registered name, and then hands the character to the parent.
 */
package net.sf.pelvitec.kernelgenerator.entity.grammarnode.impl;

import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * Node of Grammar terminal rules.
 */
public class GrammarNodeTerminalCharSpringBean extends GrammarNodeTerminalChar implements InitializingBean, IGrammarNodeSpringBean {
    private static final Logger LOGGER = Logger.getLogger(GrammarNodeTerminalCharSpringBean.class);

    private char terminalCharValue;

    private NonTerminalMap nonTerminalMap;


    public GrammarNodeTerminalCharSpringBean() {
        super(EnumSource.GRAMMAR);
    }

    /**
     * Both setters write the same field, so whichever one the container calls last wins.
     */
    public void setTerminalCharValue(char terminalCharValue) {
        this.terminalCharValue = terminalCharValue;
    }

    /**
     * The cast keeps only the low 16 bits: 65 gives 'A', while 0x1F600 becomes 0xF600.
     */
    public void setTerminalCharValueByCode(int terminalCharValue) {
        this.terminalCharValue = (char) terminalCharValue;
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

        // Applied after registration, and it carries whatever value the last setter stored.
        super.setTerminalValue(this.terminalCharValue);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(toString());
        }
    }
}
