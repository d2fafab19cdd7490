package net.sf.pelvitec.kernelgenerator.service;

import java.net.URL;

import net.sf.pelvitec.kernelgenerator.entity.grammarnode.IGrammarNode;
import net.sf.pelvitec.parser.entity.data.NonTerminalMap;
import net.sf.pelvitec.parser.entity.data.ParserData;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.UrlResource;

/**
 * Generates the parser data of a grammar written as a Spring XML bean file of grammar node beans
 * sharing one non terminal map bean.
 */
public final class BeanGrammarParserDataGenerator {

    private static final BeanGrammarParserDataGenerator INSTANCE = new BeanGrammarParserDataGenerator();

    private static final KernelParserDataGenerator KERNEL_PARSER_DATA_GENERATOR = KernelParserDataGenerator
            .getInstance();

    public static BeanGrammarParserDataGenerator getInstance() {
        return INSTANCE;
    }

    private BeanGrammarParserDataGenerator() {
    }

    /**
     * @param beanFileUrl
     *            the bean file.
     * @param rootBeanName
     *            the name of the root grammar node bean.
     * @param matchMgrPackageName
     *            the package of the match classes, null if none are used.
     * @return the parser data of the grammar.
     */
    public ParserData generate(final URL beanFileUrl, final String rootBeanName, final String matchMgrPackageName) {
        // A new factory per call, so beans from one grammar file are never shared with the next.
        final DefaultListableBeanFactory beanFactory = new DefaultListableBeanFactory();
        new XmlBeanDefinitionReader(beanFactory).loadBeanDefinitions(new UrlResource(beanFileUrl));
        // Creates all non-lazy singletons now, so bean file errors fail here, before generation
        // starts.
        beanFactory.preInstantiateSingletons();
        final IGrammarNode rootGrammarNode = beanFactory.getBean(rootBeanName, IGrammarNode.class);
        // Looked up by type, so the file must define exactly one NonTerminalMap bean or Spring
        // throws.
        final NonTerminalMap nonTerminalMap = beanFactory.getBean(NonTerminalMap.class);
        // The string form of the URL becomes the grammar file url of the parser data.
        return KERNEL_PARSER_DATA_GENERATOR.generate(beanFileUrl.toString(), rootGrammarNode, nonTerminalMap,
                matchMgrPackageName);
    }
}
