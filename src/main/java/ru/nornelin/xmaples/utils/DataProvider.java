package ru.nornelin.xmaples.utils;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Поставщик данных приложения: описания классов НГП и справочники из XML-файла в classpath.
 * Файл читается один раз, при первом обращении.
 */
public final class DataProvider {

    /** Путь к XML-файлу данных приложения */
    private static final String DATA_RESOURCE = "/data/ngp_data.xml";

    private static DataProvider instance;

    private final Document dataDocument;

    private DataProvider() {
        try (InputStream stream = DataProvider.class.getResourceAsStream(DATA_RESOURCE)) {
            dataDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
        } catch (IOException | ParserConfigurationException | SAXException ex) {
            throw new IllegalStateException("Не удалось прочитать данные приложения " + DATA_RESOURCE, ex);
        }
    }

    /** Возвращает единственный экземпляр поставщика */
    public static synchronized DataProvider getInstance() {
        if (instance == null) {
            instance = new DataProvider();
        }
        return instance;
    }

    /** Возвращает узлы, найденные выражением XPath, или null при ошибке в выражении */
    public NodeList getNodesByExpression(String expression) {
        try {
            return (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate(expression, dataDocument, XPathConstants.NODESET);
        } catch (XPathExpressionException ex) {
            System.out.println(ex.getMessage());
            return null;
        }
    }

}
