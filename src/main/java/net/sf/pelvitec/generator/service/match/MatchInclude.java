/*
 * Reduce action for an include directive. It resolves the quoted file name next to the current
 * input file, opens that file as UTF-8 text and hands a new ParserFileReader to the session
 * through include. The father node then receives a new, empty RulesGroupListDef as its data. Both
 * needsToConfirmReduction and immediateReduction are overridden to return true.
 */
package net.sf.pelvitec.generator.service.match;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import net.sf.pelvitec.generator.entity.grammardefnode.RulesGroupListDef;
import net.sf.pelvitec.generator.entity.grammardefnode.StatementDef;
import net.sf.pelvitec.parser.entity.IParseSessionForMatchMgr;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.IParseNodeDataAccess;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.ParserFileReader;
import net.sf.pelvitec.parser.service.match.AbstractMatchMgrAdapter;

/***
 * [!include "file_name"]
 * try to include the file: get a file name from the param
 * and inform the session to include new file with a new parser input reader
 *
 */
public class MatchInclude extends AbstractMatchMgrAdapter {

	public MatchInclude(IParseNodeDataAccess parseNodeDataAccess) {
		super(parseNodeDataAccess);
	}
	
	@Override
	public boolean needsToConfirmReduction() {
		return true;
	}
	
	@Override
	public boolean immediateReduction() {
		return true;
	}
	
	@Override
	public void reduceAction(IParseSessionForMatchMgr parseSession,
			IParseNode fatherParseNode,
			IParseNode[] parseNodes,
			int[] notWhiteIndexes) throws ParserException {
		
		String parserInputFileName = parseSession.getParserInputFileName();
		
		// File.getParent returns null for a bare name with no directory part, and that selects the
		// first branch below.
		String parent = new File(parserInputFileName).getParent();
		
		// The file name is read from the child at notWhiteIndexes[1], which must carry a
		// StatementDef holding a terminal string.
		StatementDef data = (StatementDef) getUniqData(parseSession, parseNodes[notWhiteIndexes[1]]);
		
		String includeParam = data.getTerminalString();
		
		String toIncludeFileName;

		if (parent == null) {
			toIncludeFileName = includeParam;
		} else {
			// The path is relative to the including file: with the slash separator, input
			// grammars/main.g and param sub.g give grammars/sub.g.
			toIncludeFileName = parent + File.separator + includeParam;
		}
		
		InputStream inputStream;
		
		try {
			// A missing file is rethrown as a ParserException that names the full resolved path.
			inputStream = new FileInputStream(toIncludeFileName);
		} catch (FileNotFoundException e) {
			throw new ParserException("creating reader of " + toIncludeFileName, e);
		}
		
		InputStreamReader rd;
		
		try {
			rd = new InputStreamReader(inputStream, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new ParserException("creating reader of " + toIncludeFileName, e);
		}
		
		ParserFileReader parserFileReader = new ParserFileReader(rd, toIncludeFileName);
		
		parseSession.include(parserFileReader);
			
		RulesGroupListDef resultRulesGroupListDef = new RulesGroupListDef();
		
		fatherParseNode.setData(resultRulesGroupListDef);
	}
}
