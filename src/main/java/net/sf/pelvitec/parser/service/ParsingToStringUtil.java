package net.sf.pelvitec.parser.service;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.sf.pelvitec.parser.entity.EnumNodeType;
import net.sf.pelvitec.parser.entity.data.NonTerminal;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;
import net.sf.pelvitec.parser.entity.parsenode.CharacterParseNode;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsenode.StringParseNode;
import net.sf.pelvitec.parser.entity.parsestate.IParseState;
import net.sf.pelvitec.parser.entity.parsestate.ParseStack;
import net.sf.pelvitec.parser.entity.syntaxnode.SyntaxNode;
import net.sf.pelvitec.parser.service.parsenode.AbstractParseNodeVisitor;
import net.sf.pelvitec.parser.service.syntaxnode.ISyntaxNodeVisitor;

import org.apache.log4j.Logger;

/**
 * To write the parsing state, parse nodes, parse trees in the console or logs. For debug or test purpose.
 * 
 */
public final class ParsingToStringUtil extends AbstractParseNodeVisitor implements ISyntaxNodeVisitor {

   /** Logger. */
   private static final Logger _LOG = Logger.getLogger(ParsingToStringUtil.class);

   /** The instance shared by the parse nodes, knowing the non terminals of the grammar being parsed. */
   private static final ParsingToStringUtil INSTANCE = new ParsingToStringUtil(new TreeMap<Integer, NonTerminal>());

   /** String builder used when visiting a non terminal node. */
   private transient StringBuilder inVisitStringBuilder;

   /** Number of indentation spaces at a given beginVisit or endVisit. */
   private transient int numberOfTab;
   /** The flag to log the line and column number of parse nodes. */
   private transient boolean logLocationAtVisit;
   /** The flag to enable or disable the possible re-visit in beginVisit. */
   private transient boolean visitAgainEnabled;

   /** All the non terminals by their identifier. */
   private final Map<Integer, NonTerminal> nonTerminalByIdentifierMap;
   /** Set of the identifiers of the nodes visited while visiting. */
   private final transient Set<Integer> visitedSet = new TreeSet<Integer>();

   /**
    * Constructs an instance of parsing utility.
    * 
    * @param pnonTerminalByIdentifierMap
    *           the map of all non terminals by their identifier.
    */
   public ParsingToStringUtil(final Map<Integer, NonTerminal> pnonTerminalByIdentifierMap) {
      super();
      this.nonTerminalByIdentifierMap = pnonTerminalByIdentifierMap;
   }

   /**
    * To get the instance shared by the parse nodes.
    * 
    * @return the shared instance.
    */
   public static ParsingToStringUtil getInstance() {
      return INSTANCE;
   }

   /**
    * To make the shared instance know the non terminals of the grammar whose input is parsed next.
    * 
    * @param pnonTerminalByIdentifierMap
    *           the map of all non terminals by their identifier.
    * @return the shared instance.
    */
   public static ParsingToStringUtil getInstance(final Map<Integer, NonTerminal> pnonTerminalByIdentifierMap) {
      INSTANCE.nonTerminalByIdentifierMap.clear();
      INSTANCE.nonTerminalByIdentifierMap.putAll(pnonTerminalByIdentifierMap);
      return INSTANCE;
   }

   /**
    * To describe this parsing state.
    * 
    * @param parseState
    *           the parse state.
    * @param tokenRecognition
    *           array of boolean specifying if a non terminal is a token or not. This array is indexed by grammar state number.
    * @param stringTokenRecognition
    *           array of boolean specifying if a non terminal is a string token or not. This array is indexed by grammar state
    *           number.
    * @param addParseTree
    *           a flag to add or not the parse tree to each parse node.
    * @param logLocation
    *           a flag to log location (line and column number).
    * @return the parsing state as a string for debugging purposes.
    */
   public String parseStateToString(final IParseState parseState,
                                    final boolean[] tokenRecognition,
                                    final boolean[] stringTokenRecognition,
                                    final boolean addParseTree,
                                    final boolean logLocation) {
      final StringBuilder s;

      s = new StringBuilder();

      if (parseState.isEmpty()) {
         s.append("empty parse state\n");
      } else {
         s.append(parseStacksToString(parseState.toArray(),
                                      tokenRecognition,
                                      stringTokenRecognition,
                                      addParseTree,
                                      logLocation));
      }
      return s.toString();
   }

   /**
    * To describe this array of stacks as returned by {@link IParseState#toArray()}.
    * 
    * @param parseStacks
    *           the stacks.
    * @param tokenRecognition
    *           array of boolean specifying if a non terminal is a token or not. This array is indexed by grammar state number.
    * @param stringTokenRecognition
    *           array of boolean specifying if a non terminal is a string token or not. This array is indexed by grammar state
    *           number.
    * @param addParseTree
    *           a flag to add or not the parse tree to each parse node.
    * @param logLocation
    *           a flag to log location (line and column number).
    * @return the parsing state as a string for debugging purposes.
    */
   public String parseStacksToString(final ParseStack[] parseStacks,
                                     final boolean[] tokenRecognition,
                                     final boolean[] stringTokenRecognition,
                                     final boolean addParseTree,
                                     final boolean logLocation) {
      final StringBuilder s;

      s = new StringBuilder();
      if (parseStacks != null) {
         for (final ParseStack parseStack : parseStacks) {
            s.append(parseStackToString(parseStack,
                                        tokenRecognition,
                                        stringTokenRecognition,
                                        addParseTree,
                                        logLocation));
            s.append('\n');
         }
      }
      return s.toString();
   }

   /**
    * To describe this parsing stack.
    * 
    * @param parseStack
    *           the stack.
    * @param tokenRecognition
    *           array of boolean specifying if a non terminal is a token or not. This array is indexed by grammar state number.
    * @param stringTokenRecognition
    *           array of boolean specifying if a non terminal is a string token or not. This array is indexed by grammar state
    *           number.
    * @param addParseTree
    *           a flag to add or not the parse tree to each parse node.
    * @param logLocation
    *           a flag to log location (line and column number).
    * @return the parsing state as a string for debugging purposes.
    */
   public String parseStackToString(final ParseStack parseStack,
                                    final boolean[] tokenRecognition,
                                    final boolean[] stringTokenRecognition,
                                    final boolean addParseTree,
                                    final boolean logLocation) {
      final StringBuilder s;
      final IParseNode[] parseNodeStack;
      final int[] stateNumberStack;
      final int size;

      s = new StringBuilder();
      s.append("stack begin id=");
      s.append(parseStack.getId());
      s.append("\n");
      if (parseStack.isMatchAll()) {
         s.append("match all\n");
      }

      size = parseStack.getSize();
      parseNodeStack = parseStack.getParseNodeStack();
      stateNumberStack = parseStack.getStateNumberStack();
      int i;
      // The loop stops one short of the size. The top entry is printed after the loop, from
      // getStateNumber(), without a parse node. With a size of 3, entries #0 and #1 are printed
      // with their nodes, then #2 with the state alone.
      for (i = 0; i < size - 1; i++) {
         s.append('#');
         s.append(i);
         s.append(" : ");
         final int stateNumber;
         stateNumber = stateNumberStack[i];
         s.append(stateNumber);
         // Both arrays are indexed directly by state number, so they must cover every state stored
         // in the stack.
         if (tokenRecognition[stateNumber]) {
            s.append(" (token)");
         }
         if (stringTokenRecognition[stateNumber]) {
            s.append(" (string token)");
         }
         s.append(" , ");

         final IParseNode parseNode;
         parseNode = parseNodeStack[i];
         parseNodeToString(s, parseNode, logLocation);
         s.append('\n');
         if (addParseTree) {
            s.append(parseTreeToString(parseNode, false, logLocation));
            s.append('\n');
         }
      }
      // If the size is 0 or 1, i is 0 here, so the top state is printed as #0.
      s.append('#');
      s.append(i);
      s.append(" : ");

      final int stateNumber;
      stateNumber = parseStack.getStateNumber();
      s.append(stateNumber);
      // A top state of -1 is printed but not looked up, since it cannot index the recognition
      // array.
      if (stateNumber != -1 && tokenRecognition[stateNumber]) {
         s.append('*');
      }
      s.append('\n');

      s.append("stack end\n");
      return s.toString();
   }

   /**
    * To describe this array of parse nodes.
    * 
    * @param parseNodes
    *           the parse nodes.
    * @param addParseTree
    *           a flag to add or not the parse tree to each parse node.
    * @param logLocation
    *           a flag to log location (line and column number).
    * @return the parsing state as a string for debugging purposes.
    */
   public String parseNodesToString(final IParseNode[] parseNodes,
                                    final boolean addParseTree,
                                    final boolean logLocation) {
      final StringBuilder b;
      int i;

      b = new StringBuilder();
      i = 0;
      for (final IParseNode p : parseNodes) {
         b.append('#');
         b.append(i++);
         b.append(": ");
         parseNodeToString(b, p, logLocation);
         b.append('\n');
         if (addParseTree) {
            b.append(parseTreeToString(p, false, logLocation));
         }
      }
      return b.toString();
   }

   /**
    * To describe this parse node.
    * 
    * @param parseNode
    *           the parse node.
    * @param logLocation
    *           a flag to log location (line and column number).
    * @return the parsing state as a string for debugging purposes.
    */
   public String parseNodeToString(final IParseNode parseNode,
                                   final boolean logLocation) {
      final StringBuilder b;

      b = new StringBuilder();
      parseNodeToString(b, parseNode, logLocation);

      return b.toString();
   }

   /**
    * Describes the parse tree of this parse node and all of its descendants.
    * 
    * @param rootParseNode
    *           the root parse node.
    * @param visitAgainEnabled
    *           a boolean to permit or not to visit again an already visited parse node.
    * @param logLocation
    *           a flag to log location (line and column number).
    * @return a readable string representing this parse tree.
    */
   public String parseTreeToString(final IParseNode rootParseNode,
                                   final boolean visitAgainEnabled,
                                   final boolean logLocation) {
      String s;

      // The visit state lives in fields, so one instance can build only one tree string at a time.
      // Both tree methods reset these fields on entry.
      this.visitAgainEnabled = visitAgainEnabled;
      this.visitedSet.clear();

      this.inVisitStringBuilder = new StringBuilder();
      this.numberOfTab = 0;
      this.logLocationAtVisit = logLocation;
      try {
         // initializeVisit() and endVisit() are paired by the finally block. A failed visit is
         // logged, and the partial text built so far is still returned.
         initializeVisit();
         rootParseNode.accept(this);
      } catch (final Exception e) {
         _LOG.error("visiting", e);
      } finally {
         endVisit();
      }
      s = this.inVisitStringBuilder.toString();
      // The set is cleared again so identifiers from this tree do not remain held between calls.
      this.visitedSet.clear();
      return s;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean beginVisitImpl(final IParseNode parseNode) {
      final boolean visitSon;

      if (_LOG.isDebugEnabled()) {
         _LOG.debug(new StringBuilder("begin visit of ").append(parseNode.getMyIdentifier()).toString());
      }
      addTab();
      // add() is evaluated first so the identifier is recorded even when revisiting is allowed.
      // Swapping the operands would leave the set empty in that mode. A node shared by several
      // parents is printed in full once, then as "already visited".
      if (this.visitedSet.add(parseNode.getMyIdentifier()) || this.visitAgainEnabled) {
         this.inVisitStringBuilder.append("begin ");
         parseNodeToString(this.inVisitStringBuilder, parseNode, this.logLocationAtVisit);
         this.inVisitStringBuilder.append('\n');
         visitSon = true;
         // Indentation grows only when children will be visited. endVisitImpl undoes this with its
         // decrement, so the two must stay paired.
         this.numberOfTab++;
      } else {
         visitSon = false;
         this.inVisitStringBuilder.append("already visited ");
         parseNodeToString(this.inVisitStringBuilder, parseNode, this.logLocationAtVisit);
         this.inVisitStringBuilder.append('\n');
      }
      if (_LOG.isDebugEnabled()) {
         _LOG.debug(new StringBuilder("number visited ").append(this.visitedSet.size()).toString());
      }

      return visitSon;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean visitFirstAlternativeOnly() {
      // Returning false makes the visit cover every alternative, so ambiguous parses show all of
      // their branches.
      return false;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void beginAlternativeVisitImpl(final IParseNode parseNode,
                                         final int numberOfAlternative) {
      // Alternative markers, and their extra indent level, appear only when a node has more than
      // one alternative. The end method checks the same condition so the tab count stays balanced.
      if (parseNode.getNumberOfAlternative() > 1) {
         addTab();
         this.inVisitStringBuilder.append("begin alternative #");
         this.inVisitStringBuilder.append(numberOfAlternative);
         this.inVisitStringBuilder.append(' ');
         this.inVisitStringBuilder.append(grammarSymbolIdentifierToString(parseNode.getGrammarSymbolIdentifier()));
         this.inVisitStringBuilder.append('\n');
         this.numberOfTab++;
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void endAlternativeVisitImpl(final IParseNode parseNode,
                                       final int numberOfAlternative) {
      if (parseNode.getNumberOfAlternative() > 1) {
         // The decrement comes before addTab() so the "end" line aligns with its matching "begin"
         // line.
         this.numberOfTab--;
         addTab();
         this.inVisitStringBuilder.append("end alternative #");
         this.inVisitStringBuilder.append(numberOfAlternative);
         this.inVisitStringBuilder.append('\n');
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void endVisitImpl(final IParseNode parseNode) {

      if (_LOG.isDebugEnabled()) {
         _LOG.debug(new StringBuilder("end visit of ").append(parseNode.getMyIdentifier()).toString());
      }

      this.numberOfTab--;
      addTab();
      this.inVisitStringBuilder.append("end ");
      this.inVisitStringBuilder.append(grammarSymbolIdentifierToString(parseNode.getGrammarSymbolIdentifier()));
      this.inVisitStringBuilder.append('\n');
   }

   /**
    * To add as much indentation spaces as necessary in the string builder {@link #inVisitStringBuilder} related to the depth of the
    * visited.
    */
   private void addTab() {
      for (int i = 0; i < this.numberOfTab; i++) {
         this.inVisitStringBuilder.append(' ');
      }
   }

   /**
    * To describe a parse node in the separate given string builder.
    * 
    * @param b
    *           the string builder.
    * @param parseNode
    *           the parse node which described.
    * @param logLocation
    *           a flag to log location (line and column number).
    */
   private void parseNodeToString(final StringBuilder b,
                                  final IParseNode parseNode,
                                  final boolean logLocation) {
      final int grammarSymbolIdentifier;
      final EnumNodeType parseNodeType;

      grammarSymbolIdentifier = parseNode.getGrammarSymbolIdentifier();
      parseNodeType = parseNode.getParseNodeType();

      b.append(parseNodeType);
      b.append(' ');
      b.append(grammarSymbolIdentifierToString(grammarSymbolIdentifier));
      b.append('(');
      b.append(grammarSymbolIdentifier);
      b.append(") stack id=");
      b.append(parseNode.getParseStackId());
      if (logLocation) {
         b.append(", location (");
         b.append(parseNode.getBeginLineNumber());
         b.append(',');
         b.append(parseNode.getBeginColumnNumber());
         b.append(")");
         b.append(" (");
         b.append(parseNode.getEndLineNumber());
         b.append(',');
         b.append(parseNode.getEndColumnNumber());
         b.append(')');
      }
      // The casts depend on the node type reported by the node itself. Only the two terminal kinds
      // carry a value worth printing.
      if (EnumNodeType.CHARACTER_TERMINAL.equals(parseNodeType)) {
         final int terminalIdentifier;

         terminalIdentifier = ((CharacterParseNode) parseNode).getTerminalValue();
         b.append(' ');
         b.append(terminalIdentifierToString(terminalIdentifier));
      } else if (EnumNodeType.STRING_TERMINAL.equals(parseNodeType)) {
         final String value;

         value = ((StringParseNode) parseNode).getStringValue();
         b.append(' ');
         b.append(value);
      }
   }

   /**
    * To get a non terminal name by its identifier.
    * 
    * @param grammarSymbolIdentifier
    *           the non terminal identifier.
    * @return the name of the non terminal.
    */

   public String nonTerminalName(final int grammarSymbolIdentifier) {
      final NonTerminal nonTerminal;
      // Identifiers below 65536 are terminals, so only identifiers from 65536 upward are looked up
      // as non terminals.
      if (grammarSymbolIdentifier < NonTerminalMap.FIRST_IDENTIFIER) {
         throw new IllegalArgumentException(new StringBuilder(Integer.toString(grammarSymbolIdentifier)).append(" is not a non terminal identifier").toString());
      }

      // The identifier is expected to be a key of the map given to the constructor.
      nonTerminal = this.nonTerminalByIdentifierMap.get(grammarSymbolIdentifier);
      return (nonTerminal.getName());
   }

   /**
    * To trace in readable way a terminal or a non terminal, using its identifier.
    * 
    * @param grammarSymbolIdentifier
    *           the identifier of the grammar symbol.
    * @return a readable string representing this grammar symbol.
    */
   public String grammarSymbolIdentifierToString(final int grammarSymbolIdentifier) {
      final String result;
      // Values below 65536 are treated as terminal character codes. Values from 65536 up are non
      // terminals and must be present in the map.
      if (grammarSymbolIdentifier < NonTerminalMap.FIRST_IDENTIFIER) {
         result = terminalIdentifierToString(grammarSymbolIdentifier);
      } else {
         final StringBuilder s;
         final NonTerminal nonTerminal;

         nonTerminal = this.nonTerminalByIdentifierMap.get(grammarSymbolIdentifier);

         s = new StringBuilder();
         s.append(nonTerminal.getName());
         if (nonTerminal.isToken()) {
            s.append(" (token)");
         }
         if (nonTerminal.isStringToken()) {
            s.append(" (string token)");
         }
         result = s.toString();
      }
      return result;
   }

   /**
    * To trace in readable way a terminal, using its identifier.
    * 
    * @param terminalIdentifier
    *           the identifier of the terminal.
    * @return a readable string representing this terminal.
    */
   public String terminalIdentifierToString(final int terminalIdentifier) {
      final String result;
      if (terminalIdentifier >= 32 && terminalIdentifier < 127) {
         result = new StringBuilder("'").append((char) terminalIdentifier).append("'").toString();
      } else {
         result = String.format("\\u%04X", terminalIdentifier);
      }
      return result;
   }

   /**
    * To log in a readable way the given syntax tree.
    * 
    * @param rootSyntaxNode
    *           the root syntax node.
    * @param visitAgainEnabled
    *           a boolean to permit or not to visit again an already visited parse node.
    * @param logLocation
    *           a flag to log location (line and column number).
    * @return a readable string representing this syntax tree.
    */
   public String syntaxTreeToString(final SyntaxNode rootSyntaxNode,
                                    final boolean visitAgainEnabled,
                                    final boolean logLocation) {
      String s;

      this.visitAgainEnabled = visitAgainEnabled;
      this.visitedSet.clear();
      this.inVisitStringBuilder = new StringBuilder();

      this.numberOfTab = 0;
      this.logLocationAtVisit = logLocation;

      // Unlike the parse tree method, this does not call initializeVisit() or endVisit(). The
      // syntax node visitor methods drive everything here.
      try {
         rootSyntaxNode.accept(this);
      } catch (final Exception e) {
         _LOG.error("visiting", e);
      }
      s = this.inVisitStringBuilder.toString();
      this.visitedSet.clear();
      return s;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean beginVisit(final SyntaxNode syntaxNode) {
      if (_LOG.isDebugEnabled()) {
         _LOG.debug(new StringBuilder("begin visit of ").append(syntaxNode.getMyIdentifier()).toString());
      }
      addTab();
      final boolean visitSon;

      // Same ordering as the parse node visit: the identifier is recorded first, and the flag only
      // decides whether a repeat is expanded.
      if (this.visitedSet.add(syntaxNode.getMyIdentifier()) || this.visitAgainEnabled) {
         this.inVisitStringBuilder.append("begin ");
         syntaxNodeToString(this.inVisitStringBuilder, syntaxNode);
         this.inVisitStringBuilder.append('\n');
         visitSon = true;
         numberOfTab++;
      } else {
         this.inVisitStringBuilder.append("already visited ");
         syntaxNodeToString(this.inVisitStringBuilder, syntaxNode);
         this.inVisitStringBuilder.append('\n');
         visitSon = false;
      }
      if (_LOG.isDebugEnabled()) {
         _LOG.debug(new StringBuilder("number visited ").append(visitedSet.size()).toString());
      }

      return visitSon;
   }

   /**
    * To write in a readable way in a string builder this syntax node.
    * 
    * @param inVisitStringBuilderp
    *           a string builder.
    * @param syntaxNode
    *           this syntax node.
    */
   private void syntaxNodeToString(final StringBuilder inVisitStringBuilderp,
                                   final SyntaxNode syntaxNode) {
      // Names are written each followed by a space, then the match identifiers in braces, then the
      // terminal value in quotes, then the node type name.
      nonTerminalNameSetToString(inVisitStringBuilderp, syntaxNode);
      final Set<String> set;
      set = syntaxNode.getMatchIdentifierSet();

      for (final String matchIdentifier : set) {
         inVisitStringBuilderp.append(" {");
         inVisitStringBuilderp.append(matchIdentifier);
         inVisitStringBuilderp.append('}');
      }
      if (syntaxNode.isTerminal()) {
         inVisitStringBuilderp.append(" value: \"");
         inVisitStringBuilderp.append(syntaxNode.getValue());
         inVisitStringBuilderp.append('"');
      }
      inVisitStringBuilderp.append(' ');
      inVisitStringBuilderp.append(syntaxNode.getNodeType().getName());
   }

   /**
    * To write in a readable way in a string builder the space separated name set of this syntax node.
    * 
    * @param inVisitStringBuilderp
    *           a string builder.
    * @param syntaxNode
    *           this syntax node.
    */
   private void nonTerminalNameSetToString(final StringBuilder inVisitStringBuilderp,
                                           final SyntaxNode syntaxNode) {
      for (final String nonTerminalName : syntaxNode.getNonTerminalNameSet()) {
         inVisitStringBuilderp.append(nonTerminalName);
         inVisitStringBuilderp.append(' ');
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void beginAlternativeVisit(final SyntaxNode syntaxNode,
                                     final int numberOfAlternative) {
      if (syntaxNode.getNumberOfAlternative() > 1) {
         addTab();
         this.inVisitStringBuilder.append("begin alternative #");
         this.inVisitStringBuilder.append(numberOfAlternative);
         this.inVisitStringBuilder.append(' ');
         nonTerminalNameSetToString(this.inVisitStringBuilder, syntaxNode);
         this.inVisitStringBuilder.append('\n');
         numberOfTab++;
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void endAlternativeVisit(final SyntaxNode syntaxNode,
                                   final int numberOfAlternative) {
      if (syntaxNode.getNumberOfAlternative() > 1) {
         numberOfTab--;
         addTab();
         this.inVisitStringBuilder.append("end alternative #");
         this.inVisitStringBuilder.append(numberOfAlternative);
         this.inVisitStringBuilder.append('\n');
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void endVisit(final SyntaxNode syntaxNode) {

      if (_LOG.isDebugEnabled()) {
         _LOG.debug(new StringBuilder("end visit of ").append(syntaxNode.getMyIdentifier()).toString());
      }

      // This balances the increment made in beginVisit for a node whose children were visited.
      this.numberOfTab--;
      addTab();
      this.inVisitStringBuilder.append("end ");
      nonTerminalNameSetToString(this.inVisitStringBuilder, syntaxNode);
      this.inVisitStringBuilder.append('\n');

   }
}
