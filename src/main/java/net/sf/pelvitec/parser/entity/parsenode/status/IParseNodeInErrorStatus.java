package net.sf.pelvitec.parser.entity.parsenode.status;

/**
 * An error attached to a parse node; the errors of sons are copied up to their father.
 */
public interface IParseNodeInErrorStatus {
}
