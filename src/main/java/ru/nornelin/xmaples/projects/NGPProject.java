package ru.nornelin.xmaples.projects;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import ru.nornelin.xmaples.features.FeatureAttribute;
import ru.nornelin.xmaples.features.FeatureClass;
import ru.nornelin.xmaples.features.NGPFeature;
import ru.nornelin.xmaples.utils.DataProvider;
import ru.nornelin.xmaples.utils.EnumUnit;
import ru.nornelin.xmaples.utils.Enumeration;

/** Класс проекта НГП: наименование и список объектов нормирования */
public class NGPProject {

    /** Классы объектов нормирования НГП в порядке файла данных */
    public static final List<FeatureClass> NGP_CLASSES = readNGPClasses();

    /** Прочитанные справочники по наименованиям: дерево запрашивает их при каждой отрисовке узла */
    private static final Map<String, Enumeration> REFERENCES = new ConcurrentHashMap<>();

    /** Пространство имён GML для экспорта */
    private static final String GML_NAMESPACE = "http://www.opengis.net/gml";

    private String projectName;
    private final ArrayList<NGPFeature> features;

    /** Конструктор нового проекта */
    public NGPProject() {
        this.projectName = "Нормативы градостроительного проектирования";
        this.features = new ArrayList<>();
    }

    /** Читает описания классов из данных приложения */
    private static List<FeatureClass> readNGPClasses() {
        List<FeatureClass> classes = new ArrayList<>();
        NodeList nodes = DataProvider.getInstance().getNodesByExpression(".//ngpClasses/class");
        for (int i = 0; i < nodes.getLength(); i++) {
            NamedNodeMap classAttributes = nodes.item(i).getAttributes();
            classes.add(new FeatureClass(
                    classAttributes.getNamedItem("name").getTextContent(),
                    classAttributes.getNamedItem("alias").getTextContent()));
        }
        return classes;
    }

    /** Возвращает справочник по его наименованию из данных приложения */
    public static Enumeration getReferenceByName(String refName) {
        return REFERENCES.computeIfAbsent(refName, NGPProject::readReference);
    }

    /** Читает справочник из данных приложения */
    private static Enumeration readReference(String refName) {
        Enumeration reference = new Enumeration();
        NodeList units = DataProvider.getInstance().getNodesByExpression(".//domens/domen[@name=\"" + refName + "\"]/unit");
        for (int i = 0; i < units.getLength(); i++) {
            NamedNodeMap unitAttributes = units.item(i).getAttributes();
            reference.addEnumUnit(new EnumUnit(
                    Integer.parseInt(unitAttributes.getNamedItem("code").getTextContent()),
                    unitAttributes.getNamedItem("value").getTextContent()));
        }
        return reference;
    }

    /** Возвращает наименование проекта */
    public String getProjectName() { return this.projectName; }

    /** Устанавливает наименование проекта */
    public void setProjectName(String newName) { this.projectName = newName; }

    /** Возвращает объекты проекта */
    public List<NGPFeature> getFeatures() { return this.features; }

    /** Проверяет, есть ли в проекте объект с тем же идентификатором */
    public boolean containsFeature(NGPFeature feature) { return features.contains(feature); }

    /** Добавляет объект в проект */
    public void addFeatureToProject(NGPFeature feature) { features.add(feature); }

    /** Удаляет объект из проекта */
    public void deleteFeatureFromProject(NGPFeature feature) { features.remove(feature); }

    /**
     * Возвращает проект в виде XML для файла .xmp: наименование проекта, а для каждого объекта
     * класс, идентификатор и значения атрибутов.
     */
    public String serializeToXMLString() {
        Document doc = newDocument();
        Element root = doc.createElement("project");
        root.setAttribute("name", projectName);
        doc.appendChild(root);
        for (NGPFeature feature : features) {
            Element featureElement = doc.createElement("feature");
            featureElement.setAttribute("class", feature.getClassName());
            featureElement.setAttribute("id", feature.getFeatureId().toString());
            for (FeatureAttribute attribute : feature.getAttributes()) {
                Element attributeElement = doc.createElement("attribute");
                attributeElement.setAttribute("name", attribute.getName());
                attributeElement.setTextContent(attribute.getValue());
                featureElement.appendChild(attributeElement);
            }
            root.appendChild(featureElement);
        }
        return documentToString(doc);
    }

    /** Возвращает XML-документ НГП: по элементу gml:featureMember на каждый объект проекта */
    public String convertToNgpXMLString() {
        Document doc = newDocument();
        Element root = doc.createElement("gml:FeatureCollection");
        root.setAttribute("xmlns:gml", GML_NAMESPACE);
        doc.appendChild(root);
        for (NGPFeature feature : features) {
            root.appendChild(doc.importNode(feature.createTreeElement(), true));
        }
        return documentToString(doc);
    }

    /** Создаёт пустой XML-документ */
    private static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Записывает XML-документ в строку с объявлением кодировки UTF-8 */
    private static String documentToString(Document doc) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(writer));
            return writer.toString();
        } catch (TransformerException ex) {
            throw new IllegalStateException(ex);
        }
    }

}
