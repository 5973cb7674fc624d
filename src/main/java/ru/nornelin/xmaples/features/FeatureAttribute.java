/*
 * Holds one named attribute of a feature: its display alias, data type and widget codes, the
 * required and changeable flags, a mutable string value and an optional reference name. The value
 * is kept as text whatever the type code says, and toString returns that text, so callers print or
 * compare the attribute through its value.
 */
package ru.nornelin.xmaples.features;

public class FeatureAttribute {
    
    private final String name;
    private final String alias;
    /**
     * Data type code; the constructor stores any int without checking it against the TYPE_
     * constants below.
     */
    private final int type;
    private String value;
    private final boolean required;
    private final boolean changeable;
    private final int widget;
    /**
     * Not set by the constructor, so it stays null until setDomenRef is called.
     */
    private String domen;
    
    /* Типы данных */
    public static final int TYPE_STRING = 1;
    public static final int TYPE_INTEGER = 2;
    public static final int TYPE_DOUBLE = 3;
    
    // Типы виджетов
    public static final int WIDGET_TYPE_TEXT_FIELD = 1;
    public static final int WIDGET_TYPE_SPINNER = 2;
    public static final int WIDGET_TYPE_COMBO_BOX = 3;
    public static final int WIDGET_TYPE_FORMATTED_TEXT_FIELD = 4;
    
    // Конструктор
    public FeatureAttribute(String name, String alias, int type, String value, boolean required, boolean changeable, int widget) {
        this.name = name;
        this.alias = alias;
        this.type = type;
        this.value = value;
        this.required = required;
        this.changeable = changeable;
        this.widget = widget;
    }
    
    /* Возвращает краткое наименование */
    public String getName() { 
        return this.name; 
    }
    
    /* Возвращает полное наименование */
    public String getAlias() { 
        return this.alias; 
    }
    
    /* Возвращает тип данных */
    public int getType() { 
        return this.type; 
    }
    
    /** Возвращает значение */
    public String getValue() { 
        return this.value; 
    }
    
    /**  Устанавливает значение*/
    public void setValue(String newValue) {
        this.value = newValue; 
    }
    
    /* Возвращает признак обязательности */
    public boolean isRequired() { 
        return this.required; 
    }
    
    /* Возвращает признак возможности изменения */
    public boolean isChangeable() { 
        return this.changeable; 
    }
    
    /* Возвращает тип виджета */
    public int getWidgetType() { 
        return this.widget; 
    }
    
    /* Возвращает наименование справочника */
    public String getDomenRef() { 
        return this.domen; 
    }
    
    /**
     * NGPFeature sets this right after construction: the class description's domen name for
     * combo-box attributes, and null for every other widget.
     */
    public void setDomenRef(String refName) {
        this.domen = refName;
    }
    
    /**
     * Returns the raw value, which may be null, so string concatenation and comparisons against ""
     * or "0" work on the value itself.
     */
    @Override
    public String toString() { return this.value; }
    
}
