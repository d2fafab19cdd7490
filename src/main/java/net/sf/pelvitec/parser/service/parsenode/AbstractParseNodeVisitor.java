package net.sf.pelvitec.parser.service.parsenode;

import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.ParserException;

import org.apache.log4j.Logger;

/**
 * Parse node visitor whose visit methods call the *Impl methods of the subclass and count the depth
 * of the visit, which {@link #initializeVisit()} resets and {@link #endVisit()} checks.
 */
public abstract class AbstractParseNodeVisitor implements IParseNodeVisitor {

    private static final Logger LOGGER = Logger.getLogger(AbstractParseNodeVisitor.class);

    /** number of nodes whose visit has begun and not yet ended */
    private transient int visitDepth;

    protected AbstractParseNodeVisitor() {
        super();
    }

    public abstract boolean beginVisitImpl(IParseNode parseNode) throws ParserException;

    public abstract void endVisitImpl(IParseNode parseNode) throws ParserException;

    public abstract void beginAlternativeVisitImpl(IParseNode parseNode, int numberOfAlternative);

    public abstract void endAlternativeVisitImpl(IParseNode parseNode, int numberOfAlternative);

    /**
     * To call before a visit.
     */
    protected void initializeVisit() {
        visitDepth = 0;
    }

    /**
     * To call after a visit, even a failed one: logs an unbalanced visit.
     */
    protected void endVisit() {
        // A visit stopped by an exception leaves a positive depth, logged here; the reset makes
        // the next visit start from zero anyway.
        if (visitDepth != 0) {
            LOGGER.error(new StringBuilder("visit ended at depth ").append(visitDepth).toString());
        }
        visitDepth = 0;
    }

    @Override
    public final boolean beginVisit(final IParseNode parseNode) throws ParserException {
        // The depth grows only when the sons are to be visited. endVisit decrements it every time,
        // so it must be called only for nodes whose beginVisit returned true, or endVisit() logs a
        // negative depth.
        final boolean visitSon = beginVisitImpl(parseNode);
        if (visitSon) {
            visitDepth++;
        }
        return visitSon;
    }

    @Override
    public final void endVisit(final IParseNode parseNode) throws ParserException {
        // Decremented before endVisitImpl runs, so an exception thrown by endVisitImpl still
        // leaves the depth balanced.
        visitDepth--;
        endVisitImpl(parseNode);
    }

    /**
     * Alternative visits do not change the depth.
     */
    @Override
    public final void beginAlternativeVisit(final IParseNode parseNode, final int numberOfAlternative) {
        beginAlternativeVisitImpl(parseNode, numberOfAlternative);
    }

    @Override
    public final void endAlternativeVisit(final IParseNode parseNode, final int numberOfAlternative) {
        endAlternativeVisitImpl(parseNode, numberOfAlternative);
    }
}
