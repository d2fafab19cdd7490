package net.sf.pelvitec.parser.entity.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.pelvitec.parser.entity.EnumSource;
import net.sf.pelvitec.parser.service.ExStringBuilder;

/**
 * Parser tables (goto, match and recognition data) indexed by state identifier.
 *
 */
public class ParserData implements Serializable {
    /**
     * Keep this value fixed while the fields stay compatible, so previously serialized tables
     * still deserialize; change it when the serialized form changes.
     */
    private static final long serialVersionUID = 2384785354559121747L;

    /** url of the grammar file the tables come from */
    private final String grammarFileUrl;

    private final int numberOfState;
    
    private final int numberOfNonterminal;
    
    private GotoByTerminalEntry[] gotoByTerminalTable;
    
    private GotoByTerminalEntry[] tokenGotoByTerminalTable;
    
    private GotoByNonTerminalEntry[] gotoByNonTerminalTable;
    
    private GotoByNonTerminalEntry[] tokenGotoByNonTerminalTable;
    
    private MatchEntrySet[] matchTable;
    
    private MatchEntrySet[] tokenMatchTable;
    
    private boolean[] tokenRecognition;
    
    private boolean[] stringTokenRecognition;
    
    private String[] matchClassNameTable;
    
    private int rootNonTerminalIdentifier;
    
    /**
     * Must be set before toString, and must map every identifier used in the non-token goto and
     * match tables and in the recognition points. Otherwise toString throws NullPointerException.
     */
    private Map<Integer, NonTerminal> nonTerminalByIdentifierMap;
    
    /**
     * Slots stay null until setRecognitionPoint is called for that state. getRecognitionPoint and
     * toString throw NullPointerException on an unset state.
     */
    private StateRecognitionPointList[] byStateRecognitionPointList;

    /** the lexer of the string tokens */
    private LexerData lexerData;

    /** false if no match class is used: the match class names are then simple names */
    private boolean useMatchClass;
    
    /**
     * Create a ParserData with one entry per state in each state table.
     * The recognition point lists are not initialized.
     *
     */
    public ParserData(String grammarFileUrl, int numberOfState, int numberOfNonterminal) {
        this.grammarFileUrl = grammarFileUrl;
        this.numberOfState = numberOfState;
        this.numberOfNonterminal = numberOfNonterminal;

        // Each per-state table has exactly numberOfState slots, so a state identifier must be in
        // [0, numberOfState).
        gotoByTerminalTable = new GotoByTerminalEntry[numberOfState];
        tokenGotoByTerminalTable = new GotoByTerminalEntry[numberOfState];
        gotoByNonTerminalTable = new GotoByNonTerminalEntry[numberOfState];
        tokenGotoByNonTerminalTable = new GotoByNonTerminalEntry[numberOfState];
        matchTable = new MatchEntrySet[numberOfState];
        tokenMatchTable = new MatchEntrySet[numberOfState];
        tokenRecognition = new boolean[numberOfState];
        stringTokenRecognition = new boolean[numberOfState];
        byStateRecognitionPointList = new StateRecognitionPointList[numberOfState];
        
        // Every goto and match slot is filled here, so lookups by state never see null. Only the
        // recognition point lists are left empty.
        for ( int stateIdentifier = 0; stateIdentifier < numberOfState; stateIdentifier++ ) {
        	gotoByTerminalTable[stateIdentifier] = new GotoByTerminalEntry();
        	tokenGotoByTerminalTable[stateIdentifier] = new GotoByTerminalEntry();
        	gotoByNonTerminalTable[stateIdentifier] = new GotoByNonTerminalEntry(numberOfNonterminal);
        	tokenGotoByNonTerminalTable[stateIdentifier] = new GotoByNonTerminalEntry(numberOfNonterminal);
        	matchTable[stateIdentifier] = new MatchEntrySet(false);
        	tokenMatchTable[stateIdentifier] = new MatchEntrySet(true);
        	tokenRecognition[stateIdentifier] = false;
        	stringTokenRecognition[stateIdentifier] = false;
        }
        
        // Sized by the nonterminal count, not the state count. Indexed by identifier minus 65536,
        // so valid identifiers run from 65536 to 65536 + numberOfNonterminal - 1.
        matchClassNameTable = new String[numberOfNonterminal];
    }

    /**
     * Access the number of NonTerminal in this table.
     * 
     * @return the number of NonTerminal in this table.
     */
    public int getNumberOfNonterminal() {
    	return numberOfNonterminal;
    }
    
    /**
     * Access the number of state in this table.
     * 
     * @return the number of state in this table.
     */
    public int getNumberOfState() {
    	return numberOfState;
    }
    
    /**
     * Add a goto by a terminal in the goto table.
     * 
     * @param token true for a token's syntaxic table.
     */
    public void addGotoByTerminal(boolean token, int fromStateIdentifier, TerminalCharRange terminalCharRange, int toStateIdentifier) {
    	if ( token ) {
    		tokenGotoByTerminalTable[fromStateIdentifier].addGoto(terminalCharRange, toStateIdentifier);
    	} else {
    		gotoByTerminalTable[fromStateIdentifier].addGoto(terminalCharRange, toStateIdentifier);
    	}
    }
    
    /**
     * Add a goto by a non terminal in the goto table.
     * 
     * @param token true for a token's syntaxic table.
     */
    public void addGotoByNonTerminal(boolean token, boolean stringToken, int fromStateIdentifier, int nonTerminalIdentifier, ToStateAndWhiteSpaceFlag toStateAndWhiteSpaceFlag) {
    	if ( token ) {
    		tokenGotoByNonTerminalTable[fromStateIdentifier].addGoto(nonTerminalIdentifier, toStateAndWhiteSpaceFlag, stringToken);
    	} else {
    		gotoByNonTerminalTable[fromStateIdentifier].addGoto(nonTerminalIdentifier, toStateAndWhiteSpaceFlag, stringToken);
    	}
    }
    
    /**
     * Add a Match in the table.
     * 
     * @param nonTerminalIdentifier the matched non terminal identifier.
     * @param length of the match.
     * @param nodeType node type to be generated by this match.
     * @param token true for a token's syntaxic table.
     */
    public void addMatch(int fromStateIdentifier, int nonTerminalIdentifier, EnumSource nonTerminalSource, EnumSource nodeSource, int length, int nodeType, boolean token) {
    	// The target table is chosen by the method, not by the token flag. Here it is always
    	// matchTable; the flag is only passed on to the entry set.
    	matchTable[fromStateIdentifier].addMatch(nonTerminalIdentifier, nonTerminalSource, nodeSource, length, nodeType, token);
    }
    
    /**
     * Add a token Match in the table.
     * 
     * @param nonTerminalIdentifier the matched non terminal identifier.
     * @param length of the match.
     * @param token true for a token's syntaxic table.
     */
    public void addTokenMatch(int fromStateIdentifier, int nonTerminalIdentifier, EnumSource nonTerminalSource, EnumSource nodeSource, int length, int nodeType, boolean token) {
    	// Always writes to tokenMatchTable, whatever the token flag.
    	tokenMatchTable[fromStateIdentifier].addMatch(nonTerminalIdentifier, nonTerminalSource, nodeSource, length, nodeType, token);
    }
    
    /**
     * Set the token recognition flag for a state in the table.
     * 
     * @param stateIdentifier the state identifier to set the flag.
     */
    public void setTokenRecognition( int stateIdentifier ) {
    	tokenRecognition[stateIdentifier] = true;
    }
    
    /**
     * Get the array of token recognition flag, indicating that a state is also a token recognition significant state.
     * 
     * @return the token recognition flags.
     */
    public boolean[] getTokenRecognition() {
    	// Returns the internal array itself, so a caller's writes change this object. The same
    	// holds for every table getter below.
    	return tokenRecognition;
    }
    
    /**
     * Set the string token recognition flag for a state in the table.
     * 
     * @param stateIdentifier the state identifier to set the flag.
     */
    public void setStringTokenRecognition( int stateIdentifier ) {
    	stringTokenRecognition[stateIdentifier] = true;
    }
    
    /**
     * Get the array of string token recognition flag, indicating that a state is also a string token recognition significant state.
     * 
     * @return the string token recognition flags.
     */
    public boolean[] getStringTokenRecognition() {
    	return stringTokenRecognition;
    }
    
    /**
     * Set a nonTerminal match class name in the table.
     * Non terminal identifiers are offset by 65536 in the table index.
     *  
     * @param nonTerminalIdentifier the non terminal identifier.
     * @param matchClassName the match class name.
     */
    public void setNonTerminalMatchClassName(int nonTerminalIdentifier, String matchClassName) {
    	// Example: identifier 65538 goes to slot 2. An identifier below 65536 or past the table
    	// end throws ArrayIndexOutOfBoundsException.
    	matchClassNameTable[nonTerminalIdentifier - NonTerminalMap.FIRST_IDENTIFIER] = matchClassName;
    }
    
    /**
     * Tell if the state has a match.
     * 
     * @param stateIdentifier the state identifier to get the flag.
     * @return the flag match.
     */
    public boolean match(int stateIdentifier) {
    	return matchTable[stateIdentifier].match();
    }
    
    /**
     * Access directly the GOTO BY TERMINAL table.
     * 
     * @return the GOTO BY TERMINAL table.
     */
    public GotoByTerminalEntry[] getGotoByTerminalTable() {
    	return gotoByTerminalTable;
    }
    
    /**
     * Access directly the TOKEN GOTO BY TERMINAL table.
     * 
     * @return the TOKEN GOTO BY TERMINAL table.
     */
    public GotoByTerminalEntry[] getTokenGotoByTerminalTable() {
    	return tokenGotoByTerminalTable;
    }
    
    /**
     * Access directly the GOTO BY NON TERMINAL table.
     * 
     * @return the GOTO BY NON TERMINAL table.
     */
    public GotoByNonTerminalEntry[] getGotoByNonTerminalTable() {
    	return gotoByNonTerminalTable;
    }
    
    /**
     * Access directly the TOKEN GOTO BY NON TERMINAL table.
     * 
     * @return the TOKEN GOTO BY NON TERMINAL table.
     */
    public GotoByNonTerminalEntry[] getTokenGotoByNonTerminalTable() {
    	return tokenGotoByNonTerminalTable;
    }
    
    /**
     * Access directly the nonterminal match class name table.
     * 
     * @return the nonterminal match class name table.
     */
    public String[] getMatchClassNameTable() {
    	return matchClassNameTable;
    }
    
    /**
     * Access directly the match table.
     * 
     * @return the match table.
     */
    public MatchEntrySet[] getMatchTable() {
    	return matchTable;
    }
    
    /**
     * Access directly the token match table.
     * 
     * @return the token match table.
     */
    public MatchEntrySet[] getTokenMatchTable() {
    	return tokenMatchTable;
    }
    
    /**
     * Stays 0 until setRootNonTerminalIdentifier is called.
     */
    public int getRootNonTerminalIdentifier() {
		return rootNonTerminalIdentifier;
	}

	public void setRootNonTerminalIdentifier(int rootNonTerminalIdentifier) {
		this.rootNonTerminalIdentifier = rootNonTerminalIdentifier;
	}
	
	/**
	 * Stores the caller's map itself; later changes to it are seen here.
	 */
	public void setNonTerminalByIdentifierMap(Map<Integer, NonTerminal> nonTerminalByIdentifierMap) {
		this.nonTerminalByIdentifierMap = nonTerminalByIdentifierMap;
	}

	public Map<Integer, NonTerminal> getNonTerminalByIdentifierMap() {
		return nonTerminalByIdentifierMap;
	}
	
	public void setRecognitionPoint(int stateIdentifier, List<ParserDataRecognitionPoint> list) {
		// Wraps the caller's list without copying it. Calling this again for a state replaces the
		// earlier list.
		byStateRecognitionPointList[stateIdentifier] = new StateRecognitionPointList(list);
	}

	public List<ParserDataRecognitionPoint> getRecognitionPoint(int stateIdentifier) {
		return byStateRecognitionPointList[stateIdentifier].getList();
	}
	
	public StateRecognitionPointList[] getByStateRecognitionPointList() {
		return byStateRecognitionPointList;
	}

	public String getGrammarFileUrl() {
		return grammarFileUrl;
	}

	public LexerData getLexerData() {
		return lexerData;
	}

	public void setLexerData(LexerData lexerData) {
		this.lexerData = lexerData;
	}

	public boolean isUseMatchClass() {
		return useMatchClass;
	}

	public void setUseMatchClass(boolean useMatchClass) {
		this.useMatchClass = useMatchClass;
	}

	/**
	 * End of state creation: the goto entries of the syntax tables take the targets of the token
	 * tables as their lex mode targets, so that each entry answers both modes.
	 */
	public void fixState() {
		for ( int stateIdentifier = 0; stateIdentifier < numberOfState; stateIdentifier++ ) {
			gotoByTerminalTable[stateIdentifier].fixLexMode(tokenGotoByTerminalTable[stateIdentifier]);
			gotoByNonTerminalTable[stateIdentifier].fixLexMode(tokenGotoByNonTerminalTable[stateIdentifier]);
		}
	}
	
	@Override
	public String toString() {
		ExStringBuilder builder = new ExStringBuilder();
		
		// Only the non-token goto and match tables are printed; the token tables are not shown.
		for ( int stateIdentifier = 0; stateIdentifier < numberOfState; stateIdentifier++ ) {
			builder.append("\nstate #");
			builder.append(stateIdentifier);
			builder.append("\n\ngoto by terminal:\n");
			GotoByTerminalEntry gotoByTerminalEntry = gotoByTerminalTable[stateIdentifier];
			builder.appendTabulate(1, gotoByTerminalEntry.toString());

			builder.append("\ngoto by non terminal:\n");
			Map<Integer, ToStateAndWhiteSpaceFlag> gotoMap = gotoByNonTerminalTable[stateIdentifier].getGotoMap();
			for ( Map.Entry<Integer, ToStateAndWhiteSpaceFlag> entry : gotoMap.entrySet()) {
				builder.append("\tby ");
				NonTerminal nonTerminal = nonTerminalByIdentifierMap.get(entry.getKey());
				builder.append(nonTerminal.getName());
				
				if ( nonTerminal.isToken() ) {
					builder.append(" (token)");
				}
				
				ToStateAndWhiteSpaceFlag value = entry.getValue();
				
				if (value.isWhiteSpace()) {
					builder.append(" (as white space)");
				}
				
				builder.append(" goto ");
				builder.append(value.getToState());
				builder.append('\n');
			}

			builder.append("\nmatch:\n");
			Set<MatchEntry> set = matchTable[stateIdentifier].getNonTerminalMatchSet();
			for ( MatchEntry matchEntry : set ) {
				int identifier = matchEntry.getMatchedNonTerminalIdentifier();
				builder.append('\t');
				NonTerminal nonTerminal = nonTerminalByIdentifierMap.get(identifier);
				builder.append(nonTerminal.getName());
				
				if ( nonTerminal.isToken() ) {
					builder.append(" (token)");
				}
				
				builder.append('\n');
			}
			builder.append('\n');
			StateRecognitionPointList stateRecognitionPointList = byStateRecognitionPointList[stateIdentifier];
			List<ParserDataRecognitionPoint> list = stateRecognitionPointList.getList();
			for ( ParserDataRecognitionPoint recognitionPoint : list ) {
				int identifier = recognitionPoint.getDefinedNonTerminalIdentifier();
				String name = nonTerminalByIdentifierMap.get(identifier).getName();
				boolean token = recognitionPoint.isToken();
				
				if (token) {
					builder.append('[');
				}
				
				builder.append(name);
				
				if (token) {
					builder.append(']');
				}
				
				builder.append(':');
				
				int recognitionPointIndex = recognitionPoint.getRecognitionPointIndex();
				
				int [] rightPart = recognitionPoint.getRightPart();
				boolean concat = recognitionPoint.isConcat();
				
				// Rendering of a rule X = A B C with recognition index 1. Concatenation prints "X:
				// A .B C"; index 3 puts the dot after the last element, "X: A B C .". Alternatives
				// print a dot on every element and separate them with " |", as in "X: .A | .B".
				int index = 0;
				
				for ( int rightIdentifier : rightPart ) {
					builder.append(' ');
					
					if ( ! concat || index == recognitionPointIndex ) {
						builder.append('.');
					}
					
					// In a right part, -1 marks a terminal rather than a nonterminal identifier.
					if ( rightIdentifier == -1 ) {
						builder.append("<terminal>");
					} else {
						name = nonTerminalByIdentifierMap.get(rightIdentifier).getName();
						builder.append(name);
					}
					
					if ( ! concat && index != rightPart.length - 1 ) {
						builder.append(" |");
					}
					
					index++;
				}
				
				if ( index == recognitionPointIndex ) {
					builder.append(" .");
				}
				
				builder.append('\n');
			}
		}
		
		return builder.toString();
	}

}
