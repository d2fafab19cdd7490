/*
 * Command-line entry that turns arguments into an exit status: run separates the --syntax flag
 * from the positional arguments, checks both files, builds parser data from the grammar, then
 * parses the input with it. Results go to the given out stream and messages to err, so run can be
 * called without exiting; main only hands its status to System.exit. Parse failures that leave
 * trees or stacks behind are dumped as XML through the written helper.
 */
package net.sf.pelvitec.generator.service;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.sf.pelvitec.kernelgenerator.service.GeneratorException;
import net.sf.pelvitec.parser.entity.data.ParserData;
import net.sf.pelvitec.parser.entity.parsenode.IParseNode;
import net.sf.pelvitec.parser.service.HasAmbiguityParserException;
import net.sf.pelvitec.parser.service.Parser;
import net.sf.pelvitec.parser.service.ParserException;
import net.sf.pelvitec.parser.service.ParsingToStringUtil;
import net.sf.pelvitec.parsetreeinspector.service.ParseTreeToXML;

/**
 * The command line: compiles a grammar file, parses an input file with it and prints the parse tree,
 * or the syntax tree, then the data its match classes computed for the root. An ambiguous input has
 * its trees written as XML, a wrong one the parse stacks alive before the failing character.
 */
public final class Main {

    private static final String USAGE = "usage: <grammar file> <input file> [<match class package>] [--syntax]";

    private static final String SYNTAX_FLAG = "--syntax";

    private Main() {
    }

    public static void main(final String[] args) {
        System.exit(run(args, System.out, System.err));
    }

    /**
     * @return the exit status: 0 when the tree is printed, 1 for a wrong grammar or input, 2 for
     *         wrong arguments or a file that can not be read.
     */
    public static int run(final String[] args, final PrintStream out, final PrintStream err) {
        final List<String> argumentList = new ArrayList<String>();
        // The flag may appear anywhere and more than once; it is filtered out before the
        // positional arguments are counted.
        boolean syntaxTree = false;
        for (final String argument : args) {
            if (SYNTAX_FLAG.equals(argument)) {
                syntaxTree = true;
            } else {
                argumentList.add(argument);
            }
        }
        // Two or three positional arguments are accepted: "g.txt in.txt --syntax" leaves two and
        // passes, while "g.txt" alone leaves one and gives usage with status 2.
        if (argumentList.size() < 2 || argumentList.size() > 3) {
            err.println(USAGE);
            return 2;
        }
        final File grammarFile = new File(argumentList.get(0));
        final File inputFile = new File(argumentList.get(1));
        for (final File file : new File[] { grammarFile, inputFile }) {
            // Both files are checked before any grammar is compiled, so an unreadable input file
            // gives status 2, not a later parse failure.
            if (!file.isFile() || !file.canRead()) {
                err.println("can not read " + file);
                return 2;
            }
        }
        // Null means no match classes; it also turns off the data line printed after the tree.
        final String matchMgrPackageName = argumentList.size() == 3 ? argumentList.get(2) : null;
        final ParserData parserData;
        try {
            parserData = ParserDataGenerator.getInstance().generate(grammarFile, matchMgrPackageName);
        } catch (final ParserException | GeneratorException exception) {
            err.println(exception.getMessage());
            return 1;
        }
        final Parser parser = new Parser(parserData);
        // Set before parse so the syntax node is computed when --syntax asks for the syntax tree.
        parser.setComputeSyntaxNode(syntaxTree);
        try {
            final IParseNode rootParseNode = parser.parse(inputFile);
            final ParsingToStringUtil parsingToStringUtil = ParsingToStringUtil.getInstance();
            out.print(syntaxTree ? parsingToStringUtil.syntaxTreeToString(rootParseNode.getSyntaxNode(), false, false)
                    : parsingToStringUtil.parseTreeToString(rootParseNode, false, true));
            // The computed data of the root is printed only when a match class package was given.
            if (matchMgrPackageName != null) {
                out.println("data: " + rootParseNode.getUniqData());
            }
            return 0;
        } catch (final HasAmbiguityParserException exception) {
            // For input in.txt the prefix is in.txt.ambiguity; the message names
            // in.txt.ambiguity.xml.
            final String prefix = inputFile.getPath() + ".ambiguity";
            return written(err, exception, prefix, () -> ParseTreeToXML.getInstance().toXml(prefix, exception,
                    parserData.getNonTerminalByIdentifierMap()));
        } catch (final ParserException exception) {
            // No stacks were recorded, so there is nothing to dump: only the message is printed.
            if (parser.getParseStacksBeforeError() == null) {
                err.println(exception.getMessage());
                return 1;
            }
            // For input in.txt the stacks are reported as written to in.txt.stacks.xml.
            final String prefix = inputFile.getPath() + ".stacks";
            return written(err, exception, prefix, () -> ParseTreeToXML.getInstance().toXml(prefix,
                    parser.getParseStacksBeforeError(), parserData.getNonTerminalByIdentifierMap()));
        }
    }

    /**
     * A writing of XML that may fail.
     */
    private interface XmlWriter {
        /**
         * Lets each caller defer its own XML writing, capturing the exception or the stacks it
         * needs.
         */
        void write() throws ParserException;
    }

    /**
     * Runs the writer, then prints the parse error message followed by either where the XML went
     * or why it could not be written.
     */
    private static int written(final PrintStream err, final ParserException exception, final String prefix,
            final XmlWriter xmlWriter) {
        try {
            xmlWriter.write();
            err.println(new StringBuilder(exception.getMessage()).append("\nwritten to ").append(prefix)
                    .append(".xml").toString());
        } catch (final ParserException writeException) {
            err.println(new StringBuilder(exception.getMessage()).append("\ncan not write ").append(prefix)
                    .append(".xml: ").append(writeException.getMessage()).toString());
        }
        // The status stays 1 whether or not the XML was written, since the input itself failed.
        return 1;
    }
}
