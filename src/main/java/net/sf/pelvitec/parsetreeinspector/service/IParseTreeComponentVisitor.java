/*
 * Visitor that gets begin and end callbacks around each ParseNodeComponent, plus the parse-node
 * callbacks it inherits from IParseNodeVisitor.
 */
package net.sf.pelvitec.parsetreeinspector.service;

import net.sf.pelvitec.parser.service.parsenode.IParseNodeVisitor;
import net.sf.pelvitec.parsetreeinspector.entity.ParseNodeComponent;

public interface IParseTreeComponentVisitor extends IParseNodeVisitor{

    void beginVisit(ParseNodeComponent element);
    void endVisit(ParseNodeComponent element);

}
