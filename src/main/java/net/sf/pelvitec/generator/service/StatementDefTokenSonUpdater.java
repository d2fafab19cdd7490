package net.sf.pelvitec.generator.service;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.sf.pelvitec.generator.entity.grammardefnode.GrammarDef;
import net.sf.pelvitec.generator.entity.grammardefnode.IGrammarDefNode;
import net.sf.pelvitec.generator.entity.grammardefnode.RuleDef;
import net.sf.pelvitec.generator.entity.grammardefnode.RulesDef;
import net.sf.pelvitec.generator.entity.grammardefnode.RulesGroupListDef;
import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.generator.service.grammardefnode.IGrammarDefVisitor;
import net.sf.pelvitec.kernelgenerator.service.GeneratorException;

import org.apache.log4j.Logger;

/**
 * update of StatementDef providing isTokenSon way, compute, remove StatementDef who are not reached.
 * compute if type of string: {@link net.sf.pelvitec.generator.entity.grammardefnode.StatementDef#setIsStringToken()}
 */
public class StatementDefTokenSonUpdater
    implements IGrammarDefVisitor
{
    private static final Logger LOGGER = Logger.getLogger(StatementDefTokenSonUpdater.class);

    /** start non terminal name */
    private static final String START_NON_TERMINAL = "Start";

    /** empty string */
    private static final String EMPTY_STRING = "";

    /** statement by non terminal name. */
    private transient Map<String, StatementDef> statementDefByNonTerminalNameMap;

    /** curent tokenSon flag, true iff we are in the way of a token. */
    private transient boolean tokenSon;

    /** curent stringTokenSon flag, true iff we are in the way of a string token. */
    private transient boolean stringTokenSon;

    /** set of visited set. */
    private transient Set<String> visitedSet;

    /** not referenced set. */
    private transient Set<String> notReferenced;

    /**
     * update rootData with tokenSon and isStringToken ways.
     * 
     * @param rootData
     *            it is the grammarDef
     * @throws GeneratorException
     *             for any problem
     */
    public void update(final IGrammarDefNode rootData) throws GeneratorException
    {
        // The root must be a GrammarDef; any other node type fails here with a ClassCastException.
        GrammarDef grammarDef = (GrammarDef) rootData;
        this.statementDefByNonTerminalNameMap = grammarDef.getStatementDefByNonTerminalNameMap();

        // Every defined name starts as unreferenced and leaves this set when visitStatementDef
        // reaches it; the start statement, visited directly below, is taken out here.
        this.notReferenced = new TreeSet<String>();
        notReferenced.addAll(this.statementDefByNonTerminalNameMap.keySet());
        StatementDef statementDef = this.getStartStatementDef();
        notReferenced.remove(START_NON_TERMINAL);

        // Guards against cycles in recursive grammars: each name is visited once, so its flags
        // come from the first path that reaches it in depth-first order.
        this.visitedSet = new TreeSet<String>();
        // initial value of tokenSon
        this.tokenSon = false;
        this.stringTokenSon = false;
        try
        {
            // Both flags start false, so the start statement and everything reached outside a
            // token get tokenSon and stringTokenSon false.
            statementDef.accept(this);
        }
        catch (GrammarDefNodeVisitException exception)
        {
            throw new GeneratorException(exception);
        }
        // The visited set is only valid during update; beginVisit called after this point would
        // fail on the null set.
        this.visitedSet = null;

        Set<String> set = this.statementDefByNonTerminalNameMap.keySet();
        // keySet is a view of the grammar's own map, so removing from it deletes the unreferenced
        // definitions from the GrammarDef.
        set.removeAll(this.notReferenced);
        // this.notReferenced would be accessible after.
    }

    /**
     * @return start statement
     * @throws GeneratorException
     *             if not found
     */
    private StatementDef getStartStatementDef() throws GeneratorException
    {
        StatementDef startStatementDef = this.statementDefByNonTerminalNameMap.get(START_NON_TERMINAL);
        if (startStatementDef == null)
        {
            throw new GeneratorException("Start non terminal must be defined");
        }
        // The start has to be an ordinary non-terminal; a token or string token start is rejected
        // before any flag is set.
        if (startStatementDef.isToken() || startStatementDef.isStringToken())
        {
            throw new GeneratorException("Start non terminal can not be a token");
        }
        return startStatementDef;
    }

    /**
     * @return not referenced
     */
    public Set<String> getNotReferenced()
    {
        // Live set filled by update; null before the first update.
        return this.notReferenced;
    }

    /**
     * {@inheritDoc}
     */
    public void beginVisit(final GrammarDef data) throws GrammarDefNodeVisitException
    {
        // The walk starts at a StatementDef and only follows StatementDef nodes, so reaching any
        // other node type is an error.
        unsupported();
    }

    /**
     * {@inheritDoc}
     */
    public void endVisit(final GrammarDef data) throws GrammarDefNodeVisitException
    {
        unsupported();
    }

    /**
     * {@inheritDoc}
     */
    public void beginVisit(final RulesGroupListDef data) throws GrammarDefNodeVisitException
    {
        unsupported();
    }

    /**
     * {@inheritDoc}
     */
    public void endVisit(final RulesGroupListDef data) throws GrammarDefNodeVisitException
    {
        unsupported();
    }

    /**
     * {@inheritDoc}
     */
    public void beginVisit(final RulesDef data) throws GrammarDefNodeVisitException
    {
        unsupported();
    }

    /**
     * {@inheritDoc}
     */
    public void endVisit(final RulesDef data) throws GrammarDefNodeVisitException
    {
        unsupported();
    }

    /**
     * {@inheritDoc}
     */
    public void beginVisit(final RuleDef data) throws GrammarDefNodeVisitException
    {
        unsupported();
    }

    /**
     * {@inheritDoc}
     */
    public void endVisit(final RuleDef data) throws GrammarDefNodeVisitException
    {
        unsupported();
    }

    /**
     * throws an UnsupportedOperationException.
     */
    private void unsupported()
    {
        throw new UnsupportedOperationException("must not be visited");
    }

    /**
     * set the current tokenSon and stringTokenSon flags on this statementDef.
     * visit referenced non terminals.
     * @return true iff not yet visited
     * {@inheritDoc}
     */
    public boolean beginVisit(final StatementDef data) throws GrammarDefNodeVisitException
    {
        boolean visit;

        String nonTerminalDefinedName = data.getNonTerminalDefinedName();

        // A statement reached again by another path keeps the flags from its first visit and is
        // not descended into again.
        if (this.visitedSet.contains(nonTerminalDefinedName))
        {
            visit = false;
            // already visited
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug(new StringBuilder().append("def for \"").append(nonTerminalDefinedName).append("\" already visited").toString());
            }
        }
        else
        {
            // not yet visited
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug(new StringBuilder().append("def for \"").append(nonTerminalDefinedName).append("\" visit").toString());
            }

            this.visitedSet.add(nonTerminalDefinedName);

            // set curent values for tokenSon and stringTokenSon

            try
            {
                // The flags describe the enclosing path, as set by visitStatementDef before this
                // visit.
                data.setTokenSon(this.tokenSon);
                data.setStringTokenSon(this.stringTokenSon);
            }
            catch (GeneratorException exception)
            {
                throw new GrammarDefNodeVisitException(exception);
            }

            // visit subnodes
            if (data.isNonTerminalDefType())
            {
                String nonTerminalName = data.getNonTerminalName();

                // visit statementDef for nonTerminalName
                this.visitStatementDef(nonTerminalName);
            }

            String whiteSpaceNonTerminalName = data.getWhiteSpaceNonTerminalName();
            // A null white space name is an error, while an empty string means this statement has
            // no white space non-terminal.
            if (whiteSpaceNonTerminalName == null)
            {
                throw new GrammarDefNodeVisitException(new StringBuilder().append("white space non terminal name not defined for\n").append(data).toString());
            }
            if (!EMPTY_STRING.equals(whiteSpaceNonTerminalName))
            {
                this.visitStatementDef(whiteSpaceNonTerminalName);
            }

            // continue visit in depth
            visit = true;
        }
        return visit;
    }

    /**
     * visit the statementDef corresponding to nonTerminalName.
     *
     * remove from {@link #notReferenced} and update tokenSon and stringTokenSon flags.
     *
     * @param nonTerminalName
     *            name of non terminal to be visited
     * @throws GrammarDefNodeVisitException
     *             for any problem
     */
    private void visitStatementDef(final String nonTerminalName) throws GrammarDefNodeVisitException
    {
        if (nonTerminalName == null)
        {
            throw new GrammarDefNodeVisitException("non terminal name must be defined");
        }
        // Removed before the lookup, so a name with no definition is still taken out of the set
        // before the exception.
        this.notReferenced.remove(nonTerminalName);
        StatementDef statementDef = this.statementDefByNonTerminalNameMap.get(nonTerminalName);
        if (statementDef == null)
        {
            throw new GrammarDefNodeVisitException(new StringBuilder().append("missing definition for non terminal ").append(nonTerminalName).toString());
        }

        // save current value
        boolean currentTokenSon = this.tokenSon;
        boolean currentStringTokenSon = this.stringTokenSon;
        // set new value
        if (!this.tokenSon && statementDef.isStringTokenCandidate())
        {
            // A string token candidate becomes a string token only when it is not already inside a
            // token.
            statementDef.setIsStringToken();
        }
        if (statementDef.isToken())
        {
            this.tokenSon = true;
        }
        // This check runs after the promotion above, so a statement promoted just now also sets
        // stringTokenSon for its sub-tree.
        if (statementDef.isStringToken())
        {
            this.stringTokenSon = true;
        }

        // visit sub nodes
        statementDef.accept(this);
        // restore value
        this.tokenSon = currentTokenSon;
        // Restoring the saved values limits both flags to the sub-tree of the token: siblings
        // visited later see the outer values again.
        this.stringTokenSon = currentStringTokenSon;
    }

    /**
     * nothing to do at end of visit.
     * {@inheritDoc}
     */
    public void endVisit(final StatementDef data) throws GrammarDefNodeVisitException
    {
    }
}
