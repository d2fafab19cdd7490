package net.sf.pelvitec.parser.entity.parsenode.data;

/**
 * The "no data" value of a parse node.
 */
public final class NullParseNodeData implements IParseNodeData {

    /**
     * Private constructor and final class, so this shared instance is the only "no data" value.
     */
    private static final NullParseNodeData INSTANCE = new NullParseNodeData();

    public static NullParseNodeData getInstance() {
        return INSTANCE;
    }

    private NullParseNodeData() {
    }
}
