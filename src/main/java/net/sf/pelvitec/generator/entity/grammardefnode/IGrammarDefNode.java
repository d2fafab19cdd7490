package net.sf.pelvitec.generator.entity.grammardefnode;

import net.sf.pelvitec.generator.service.GrammarDefNodeVisitException;
import net.sf.pelvitec.generator.service.grammardefnode.IGrammarDefVisitor;

/**
 * A node of the grammar definition tree.
 */
public interface IGrammarDefNode {

    /**
     * Each node decides which of its sons the visitor reaches, and in what order.
     */
    void accept(IGrammarDefVisitor visitor) throws GrammarDefNodeVisitException;
}
