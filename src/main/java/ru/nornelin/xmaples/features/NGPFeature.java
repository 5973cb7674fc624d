/*
 * Builds a feature whose attribute list comes from the class descriptions held by DataProvider. It
 * writes the feature out as a GML featureMember XML element, and names it on the tree by the label
 * of its CLASSID code. The constructor queries the attribute nodes for the class name and creates
 * one FeatureAttribute per node. It sets reference names for combo boxes and, for
 * PublicTransportObj, fills GLOBALID with a random UUID. Equality uses only featureId, while
 * hashCode also mixes in className.
 */
package ru.nornelin.xmaples.features;

import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import ru.nornelin.xmaples.projects.NGPProject;
import ru.nornelin.xmaples.utils.DataProvider;
import ru.nornelin.xmaples.utils.Enumeration;

/** Класс НГП объекта */
public final class NGPFeature extends AbstractFeature {

    /** Конструктор создания НГП-эелемента с назначеным идентификатором */
    public NGPFeature(String className, String id) {
        // The superclass sets featureId and className; the XPath query below reads this.className.
        super(className, id);
        /* Получаем описания атрибутов класса */
        DataProvider attributesProvider = DataProvider.getInstance();
        // The class name is spliced into the XPath inside double quotes; for "Road" the query is
        // .//ngpClasses/class[@name="Road"]/attributes/attribute.
        NodeList nodes = attributesProvider.getNodesByExpression(".//ngpClasses/class[@name=\"" + this.className + "\"]/attributes/attribute");
        /* Добавлям атрибуты */
        if (nodes != null) {
            // Добавляем лист атрибутов
            for (int i = 0; i < nodes.getLength(); i++) {
                NamedNodeMap dataAttributes = nodes.item(i).getAttributes();
                // Every node must carry name, alias, type, defaultValue, required, changeable and
                // widget, otherwise getNamedItem returns null and construction fails. type and
                // widget must be decimal integers, and the flags are true only for "true" in any
                // letter case.
                this.attributes.add(new FeatureAttribute(
                        dataAttributes.getNamedItem("name").getTextContent(),
                        dataAttributes.getNamedItem("alias").getTextContent(),
                        Integer.parseInt(dataAttributes.getNamedItem("type").getTextContent()),
                        dataAttributes.getNamedItem("defaultValue").getTextContent(),
                        Boolean.parseBoolean(dataAttributes.getNamedItem("required").getTextContent()),
                        Boolean.parseBoolean(dataAttributes.getNamedItem("changeable").getTextContent()),
                        Integer.parseInt(dataAttributes.getNamedItem("widget").getTextContent())
                ));
                // The attribute just added is always the last element of the list.
                FeatureAttribute attribute = attributes.get(attributes.size() - 1);
                // Only combo-box widgets (code 3) read the domen attribute, so other attributes
                // need not define it.
                if (attribute.getWidgetType() == FeatureAttribute.WIDGET_TYPE_COMBO_BOX) {
                    attribute.setDomenRef(dataAttributes.getNamedItem("domen").getTextContent());
                }
                else {
                    attribute.setDomenRef(null);
                }
            }
            // Инициализируем идентификаторы Общественного транспорта
            if (this.className.equals("PublicTransportObj")) {
                // Runs after all attributes are loaded, so it replaces GLOBALID's default value;
                // the class description must define GLOBALID.
                this.getAttributeByName("GLOBALID").setValue(UUID.randomUUID().toString());
            }
        }
    }

    /** Возвращает элемент дерева в виде XML-узла */
    @Override
    public Element createTreeElement() {
        Element featureMember = null;
        Element featureAttribute = null;
        try {
            // Формируем разметку
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = factory.newDocumentBuilder();
            // Корневой элемент
            Document doc = docBuilder.newDocument();
            // Узел объекта
            featureMember = doc.createElement("gml:featureMember");
            doc.appendChild(featureMember);
            // Тип объекта
            Element classDeclaration = doc.createElement(this.className);
            featureMember.appendChild(classDeclaration);
            // Перебираем свойства объекта
            for (FeatureAttribute currentAttribute : this.attributes) {
                // Skips values equal to "", "0" or "0.0", so unset attributes are left out of the
                // XML; "0.00" or "5" would still be written.
                if (!currentAttribute.toString().equals("") && !currentAttribute.toString().equals("0") && !currentAttribute.toString().equals("0.0")) {
                    // Each kept attribute becomes a child of the class element, named after the
                    // attribute and holding its value as text.
                    featureAttribute = doc.createElement(currentAttribute.getName());
                    featureAttribute.appendChild(doc.createTextNode(currentAttribute.toString()));
                    classDeclaration.appendChild(featureAttribute);
                }
            }
        } catch (ParserConfigurationException ex) {
            System.out.println(ex.getMessage());
            return null;
        }
        // The element still belongs to the new Document; by DOM rules a caller must import or
        // adopt it before adding it to another document.
        return featureMember;
    }
    
    /** Возвращает представление объекта на дереве признаков */
    @Override
    public String toString() {
        // Looks up the reference named by CLASSID's domen, then parses CLASSID's value as the unit
        // code, so a value of "101" shows the label of unit 101.
        Enumeration ref = NGPProject.getReferenceByName(this.getAttributeByName("CLASSID").getDomenRef());
        return ref.getUnitByCode(Integer.parseInt(this.getAttributeByName("CLASSID").getValue())).getValue();
    }
    
    /** Переопределяем equals */ 
    @Override
    public boolean equals(Object obj) {
        // Если в параметрах ссылка на этот же объект
        if (this == obj) {
            return true;
        }
        // Если в параметрах null или другой объект
        if (obj == null || obj.getClass() != this.getClass()) {
            // Compares exact classes, so no object of another type is equal to a feature.
            return false;
        }            
        // Приведём объект к нужному типу
        NGPFeature guest = (NGPFeature) obj;
        // Сравниваем id
        return this.featureId.equals(guest.featureId);         
    }
    
    @Override
    public int hashCode() {
        // Простые числа, используемые для расчета хэша
        int result = 31;
        // Gives (31 * 17 + id hash) * 17 + class-name hash, with int overflow wrapping silently.
        result = result * 17 + this.featureId.hashCode();
        result = result * 17 + this.className.hashCode();
        return result;
    }
    
}
