/*
 * Writes parse results to an XML file as a ParseTreeInfo through XStream. The two public entry
 * points take either the alternatives of an ambiguous parse or an array of parse stacks. They wrap
 * these in a tree of ParseNodeComponent objects under a descriptive root and pass it to the prefix
 * method. That method removes earlier output with the same name, then hands off to the file-level
 * method, which does the serialization. The shared instance keeps no state.
 */
package net.sf.pelvitec.parsetreeinspector.service;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.pelvitec.parser.entity.data.NonTerminal;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.entity.parsestate.ParseStack;
import net.sf.pelvitec.parser.service.HasAmbiguityParserException;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parsetreeinspector.entity.ParseNodeComponent;
import net.sf.pelvitec.parsetreeinspector.entity.ParseTreeInfo;

public final class ParseTreeToXML {

    private static final ParseTreeToXML INSTANCE = new ParseTreeToXML();

    public static ParseTreeToXML getInstance() {
        return INSTANCE;
    }
    private ParseTreeToXML() {
    }

    /**
     * Labels each alternative from the exception "ambiguous alternative #1", "#2" and so on, all
     * under one "ambiguous result" root.
     */
    public void toXml(final String outFilePrefix, final HasAmbiguityParserException e,final Map<Integer,NonTerminal> nonTerminalByIdentifierMap) throws ParserException {
        List<IParseNode> parseNodeList = e.getWithAlternativeParseNodeList();
        toXml(outFilePrefix,nonTerminalByIdentifierMap,parseNodeList,"ambiguous result","ambiguous alternative #");
    }

    /**
     * Builds a three-level tree: the root, one "parse stack #n" node per stack, then one "parse
     * node #m" node per parse node in that stack, with both counters starting at 1 and m
     * restarting for each stack. A null array still writes a file holding just the root.
     */
    public void toXml(final String outFilePrefix, final ParseStack[] parseStack,final Map<Integer,NonTerminal> nonTerminalByIdentifierMap) throws ParserException {
        ParseNodeComponent root = new ParseNodeComponent("parse stacks");
        if(parseStack != null) {
            int stackIndex = 1;
            for(ParseStack stack : parseStack){
                ParseNodeComponent stackElement = new ParseNodeComponent("parse stack #" + stackIndex);
                root.addSon(stackElement);
                List<IParseNode> parseNodeList = stack.getParseNodeList();
                int nodeIndex = 1;
                for(IParseNode node : parseNodeList){
                    ParseNodeComponent nodeElement = new ParseNodeComponent("parse node #" + nodeIndex,node);
                    stackElement.addSon(nodeElement);
                    nodeIndex++;
                }
                stackIndex++;
            }
        }
        toXml(outFilePrefix,root,nonTerminalByIdentifierMap);
    }

    /**
     * Numbers the sons from 1 by appending the index to sonPrefixDescription, so an empty list
     * gives a root with no sons.
     */
    private void toXml(final String outFilePrefix, final Map<Integer,NonTerminal> nonTerminalByIdentifierMap, final List<IParseNode> parseNodeList,final String rootDescription,final String sonPrefixDescription) throws ParserException {
        ParseNodeComponent root = new ParseNodeComponent(rootDescription);
        int index = 1;
        for(IParseNode rootNode : parseNodeList){
            ParseNodeComponent element = new ParseNodeComponent(sonPrefixDescription + index, rootNode);
            root.addSon(element);
            index++;
        }
        toXml(outFilePrefix,root,nonTerminalByIdentifierMap);
    }

    /**
     * The output file is outFilePrefix plus ".xml". For a prefix of "out/tree", the quoted pattern
     * matches only the name "tree.xml" inside "out", so just that file is deleted before being
     * written again. A prefix with no parent directory skips the deletion step.
     */
    private void toXml(final String outFilePrefix, final ParseNodeComponent root,final Map<Integer,NonTerminal> nonTerminalByIdentifierMap) throws ParserException {
        File outPrefixFile = new File(outFilePrefix);
        // delete previous xml output with the same name in the same directory if any
        File directory = outPrefixFile.getParentFile();
        File [] fileList = directory == null ? null : directory.listFiles();
        Pattern pattern = Pattern.compile(Pattern.quote(outPrefixFile.getName()) + "\\.xml");
        if (fileList != null) {
            for (File file : fileList) {
                Matcher matcher = pattern.matcher(file.getName());
                if(matcher.matches()){
                    file.delete();
                }
            }
        }
        File outFile = new File(outFilePrefix + ".xml");
        toXml(outFile, root, nonTerminalByIdentifierMap);
    }

    /**
     * Wraps the tree and map in a ParseTreeInfo and streams it to the file. A file that can't be
     * opened becomes a ParserException. The stream is closed in every case, and close failures are
     * ignored.
     */
    public void toXml(final File file, final ParseNodeComponent parseNodeComponent,final Map<Integer,NonTerminal> nonTerminalByIdentifierMap) throws ParserException {
        XStream xstream = new XStream();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            ParseTreeInfo parseTreeInfo = new ParseTreeInfo(parseNodeComponent,nonTerminalByIdentifierMap);
            xstream.toXML(parseTreeInfo, out);
        }
        catch (FileNotFoundException e) {
            throw new ParserException(e);

        } finally{
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
