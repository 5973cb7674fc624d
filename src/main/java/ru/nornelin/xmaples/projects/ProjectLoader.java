/*
 * Rebuilds a project from an .xmp file. It parses the file with the standard DOM parser and takes
 * the project name from the root element's name attribute. It then creates one feature per feature
 * element from its class and id attributes and overwrites that feature's attribute values with the
 * stored texts. An unreadable file gives null, while malformed XML reaches the caller as a
 * SAXException.
 */
package ru.nornelin.xmaples.projects;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ru.nornelin.xmaples.features.NGPFeature;

/** Загрузчик проектов из файлов .xmp, записанных NGPProject.serializeToXMLString */
public class ProjectLoader {

    /**
     * Загружает проект НГП из файла.
     * @param filePath путь к файлу проекта
     * @return проект или null, если файл не удалось прочитать
     */
    public NGPProject loadNGPProject(String filePath) throws ParserConfigurationException, SAXException {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filePath));
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
            // An I/O failure is only printed and turned into null, so callers must check the
            // result. Parse errors take the other path, as a thrown SAXException.
            return null;
        }
        NGPProject project = new NGPProject();
        project.setProjectName(doc.getDocumentElement().getAttribute("name"));
        // getElementsByTagName searches all descendants in document order, so features come back
        // in the order they were saved.
        NodeList featureNodes = doc.getElementsByTagName("feature");
        for (int i = 0; i < featureNodes.getLength(); i++) {
            Element featureElement = (Element) featureNodes.item(i);
            NGPFeature feature = new NGPFeature(featureElement.getAttribute("class"), featureElement.getAttribute("id"));
            // Сохранённые значения, включая GLOBALID, заменяют значения по умолчанию
            NodeList attributeNodes = featureElement.getElementsByTagName("attribute");
            for (int j = 0; j < attributeNodes.getLength(); j++) {
                Element attributeElement = (Element) attributeNodes.item(j);
                feature.getAttributeByName(attributeElement.getAttribute("name")).setValue(attributeElement.getTextContent());
            }
            project.addFeatureToProject(feature);
        }
        return project;
    }

}
