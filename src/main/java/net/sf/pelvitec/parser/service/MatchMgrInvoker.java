package net.sf.pelvitec.parser.service;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.ParseSession;
import net.sf.pelvitec.parser.entity.data.ParserData;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsenode.data.IParseNodeData;
import net.sf.pelvitec.parser.entity.parsenode.data.NullParseNodeData;
import net.sf.pelvitec.parser.entity.parsestate.AbstractParseState;
import net.sf.pelvitec.parser.entity.parsestate.ParseStack;
import net.sf.pelvitec.parser.service.match.IMatchMgr;

import org.apache.log4j.Logger;

/**
 * Runs the match managers of the grammar being parsed: one manager per non terminal, created from
 * the match class names of the parser data. A node whose non terminal has no manager takes the data
 * of its only son that is not white space, or no data.
 */
public final class MatchMgrInvoker implements IMatchMgrInvoker, IParseNodeDataAccess {

    private static final Logger LOGGER = Logger.getLogger(MatchMgrInvoker.class);

    /**
     * One shared instance: it holds the managers of one grammar at a time, replaced by each call
     * to createMatchMgrs.
     */
    private static final MatchMgrInvoker INSTANCE = new MatchMgrInvoker();

    /** managers indexed by non terminal identifier - 65536, null for none */
    private IMatchMgr[] matchMgrs = new IMatchMgr[0];

    /** data of the confirmed immediate reductions, by non terminal and location */
    private final Map<String, IParseNodeData> confirmedDataMap = new HashMap<String, IParseNodeData>();

    public static MatchMgrInvoker getInstance() {
        return INSTANCE;
    }

    private MatchMgrInvoker() {
    }

    /**
     * Creates the managers of the grammar whose input is parsed next, none if the parser data does
     * not use match classes. Each manager class has a constructor taking an IParseNodeDataAccess.
     */
    public void createMatchMgrs(final ParserData parserData) throws ParserException {
        final String[] matchClassNameTable = parserData.getMatchClassNameTable();
        // Sized to the table even when match classes are not used, so indexing by identifier stays
        // in range and finds only nulls.
        final IMatchMgr[] newMatchMgrs = new IMatchMgr[matchClassNameTable.length];
        if (parserData.isUseMatchClass()) {
            for (int index = 0; index < matchClassNameTable.length; index++) {
                if (matchClassNameTable[index] != null) {
                    newMatchMgrs[index] = createMatchMgr(matchClassNameTable[index]);
                }
            }
        }
        // Assigned only after every manager was created, so a failed creation leaves the previous
        // managers in place.
        matchMgrs = newMatchMgrs;
        // Confirmed data of the previous input must not be reused for the next one.
        confirmedDataMap.clear();
    }

    private IMatchMgr createMatchMgr(final String matchClassName) throws ParserException {
        try {
            // The class needs a public constructor taking an IParseNodeDataAccess; this instance
            // is passed so that managers can read the data of sons through getUniqData.
            return (IMatchMgr) Class.forName(matchClassName).getConstructor(IParseNodeDataAccess.class)
                    .newInstance(this);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException | ClassCastException exception) {
            // Every failure is wrapped, including a class that does not implement IMatchMgr.
            throw new ParserException("creating match manager " + matchClassName, exception);
        }
    }

    public IMatchMgr[] getMatchMgrs() {
        return matchMgrs;
    }

    /**
     * Computes and sets the data of the node with its manager.
     * 
     * @param matchMgr
     *            the manager, null if none.
     * @param sonParseNodes
     *            null for a terminal.
     */
    public void reduceAction(final int grammarSymbolIdentifier, final IMatchMgr matchMgr,
            final IParseNode parseNode, final IParseNode[] sonParseNodes, final int[] notWhiteIndexes,
            final ParseSession parseSession) throws ParserException {
        if (matchMgr != null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new StringBuilder("reduce action of ").append(matchMgr.getClass().getSimpleName())
                        .append(" for ").append(grammarSymbolIdentifier).toString());
            }
            matchMgr.reduceAction(parseSession, parseNode, sonParseNodes, notWhiteIndexes);
        } else if (notWhiteIndexes != null && notWhiteIndexes.length == 1) {
            parseNode.setData(getUniqData(parseSession, sonParseNodes[notWhiteIndexes[0]]));
        } else {
            // No son, several sons, or a terminal with null indexes: the node gets the shared "no
            // data" value.
            parseNode.setData(NullParseNodeData.getInstance());
        }
    }

    @Override
    public void computeParseNodeData(final ParseSession parseSession, final ParseStack parseStack)
            throws ParserException {
        final IParseNode parseNode = parseStack.getTopParseNode();
        final IMatchMgr matchMgr = parseNode.getMatchMgr();
        // Only immediate reductions that need no confirmation run here; those needing it wait for
        // the reduceAction below.
        if (matchMgr != null && matchMgr.immediateReduction() && !matchMgr.needsToConfirmReduction()) {
            parseNode.checkDataComputed();
        }
    }

    /**
     * Runs an immediate reduction to confirm once per non terminal and location: a second node of
     * the same non terminal and text takes the data of the first.
     */
    @Override
    public void reduceAction(final int matchedNonterminalIdentifier, final IParseNode fatherParseNode,
            final IParseNode[] parseNodes, final int[] notWhiteIndexes, final ParseSession parseSession)
            throws ParserException {
        final IMatchMgr matchMgr = fatherParseNode.getMatchMgr();
        if (matchMgr != null && matchMgr.immediateReduction() && matchMgr.needsToConfirmReduction()) {
            final String key = new StringBuilder().append(matchedNonterminalIdentifier).append('@')
                    .append(fatherParseNode.getFileName()).append(':').append(fatherParseNode.getBeginLineNumber())
                    .append(',').append(fatherParseNode.getBeginColumnNumber()).append('-')
                    .append(fatherParseNode.getEndLineNumber()).append(',')
                    .append(fatherParseNode.getEndColumnNumber()).toString();
            final IParseNodeData data = confirmedDataMap.get(key);
            // The map is emptied only by createMatchMgrs, so it holds one entry per distinct key
            // for the whole input.
            if (data == null) {
                fatherParseNode.checkDataComputed();
                confirmedDataMap.put(key, fatherParseNode.getUniqData());
            } else {
                // Every later node with the same key receives the same data object.
                fatherParseNode.setData(data);
            }
        }
    }

    /**
     * @throws HasAmbiguityParserException
     *             if the node has alternatives, as a son may have while data is computed at a
     *             reduction.
     */
    @Override
    public IParseNodeData getUniqData(final IParseSessionForMatchMgr parseSession, final IParseNode parseNode)
            throws ParserException {
        // Checked before reading the data; terminals are never rejected here.
        if (parseNode.isNonTerminal() && parseNode.getNumberOfAlternative() > 1) {
            throw new HasAmbiguityParserException("1 ambiguous parse node(s), first at "
                    + AbstractParseState.location(parseNode), Collections.singletonList(parseNode));
        }
        return parseNode.getUniqData();
    }
}
