/*
 * Builds a labelled tree for inspecting parse results: each node holds a description, an optional
 * parse node and an ordered list of child components added through addSon. A walk starts with
 * accept on the root, which visits components depth-first and hands each wrapped parse node to the
 * same visitor between that component's begin and end callbacks.
 */
package net.sf.pelvitec.parsetreeinspector.entity;

import java.util.LinkedList;
import java.util.List;

import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parsetreeinspector.service.IParseTreeComponentVisitor;

public class ParseNodeComponent {

    private final List<ParseNodeComponent> sonList;
    private final String description;
    private final IParseNode parseNode;

    /**
     * Creates a grouping node with no parse node, such as a root or a per-stack header, so accept
     * only visits its sons.
     */
    public ParseNodeComponent(final String description) {
        this.sonList = new LinkedList<ParseNodeComponent>();
        this.description = description;
        this.parseNode = null;
    }

    public ParseNodeComponent(final String description, final IParseNode parseNode) {
        this.sonList = new LinkedList<ParseNodeComponent>();
        this.description = description;
        this.parseNode = parseNode;
    }

    public void addSon(final ParseNodeComponent element) {
        this.sonList.add(element);
    }

    public String getDescription() {
        return this.description;
    }

    public IParseNode getParseNode() {
        return this.parseNode;
    }

    /**
     * Returns the live list, so changes made through it show up in later traversals.
     */
    public List<ParseNodeComponent> getSonList() {
        return this.sonList;
    }

    /**
     * For a root with one son the order is beginVisit(root), root's parse node if any,
     * beginVisit(son), son's parse node, endVisit(son), endVisit(root); an exception stops the
     * walk and skips the pending endVisit calls.
     */
    public void accept(final IParseTreeComponentVisitor visitor) throws ParserException{
        visitor.beginVisit(this);
        if(parseNode != null){
            parseNode.accept(visitor);
        }
        for(ParseNodeComponent son : sonList){
            son.accept(visitor);
        }
        visitor.endVisit(this);
    }


}
