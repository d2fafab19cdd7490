package net.sf.pelvitec.parser.entity.parsenode.data;

/**
 * Base of the data that match managers attach to parse nodes.
 */
public abstract class AbstractParserNodeData implements IParseNodeData {

    /**
     * Protected, so only subclasses create instances.
     */
    protected AbstractParserNodeData() {
        super();
    }
}
