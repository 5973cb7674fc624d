package ru.nornelin.xmaples.features;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.w3c.dom.Element;

/**
 * Base of a feature: a UUID identity, a class name and an ordered list of attributes that
 * subclasses fill.
 */
public abstract class AbstractFeature {
    
    protected final UUID featureId;
    protected String className;
    protected final ArrayList<FeatureAttribute> attributes;
    
    /** Конструктор создания элемента */
    public AbstractFeature(String className, String id) {
        // A null id yields a fresh random UUID. A non-null id must be UUID text, otherwise
        // UUID.fromString throws IllegalArgumentException.
        if (id != null) {
            this.featureId = UUID.fromString(id);
        }
        else {
            this.featureId = UUID.randomUUID();
        }
        this.className = className;
        attributes = new ArrayList<>();
    }
    
    /** Возвращает идентификатор объекта */
    public UUID getFeatureId() { return this.featureId; }
    
    /** Возвращает класс объекта */
    public String getClassName() { return this.className; }
    
    /** Возвращает список атрибутов объекта */
    public List<FeatureAttribute> getAttributes() { return this.attributes; }
    
    /** Возвращает атрибут объекта по его имени */
    public FeatureAttribute getAttributeByName(String name) {
        // Ищем текущий атрибут по его наименованию
        for (FeatureAttribute currentAttribute : attributes) {
            // The first attribute with this name wins. The result is null when none matches.
            if (currentAttribute.getName().equals(name)) {
                return currentAttribute;
            }
        }
        return null;
    }
    
    /** Создаёт элемент дерева */
    public abstract Element createTreeElement();
    
}
