package net.sf.pelvitec.parser.entity.parsenode.data;

/**
 * Data that a match manager attaches to a parse node.
 */
public interface IParseNodeData {
}
