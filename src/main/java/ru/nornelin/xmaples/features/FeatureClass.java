package ru.nornelin.xmaples.features;

/** Класс объектов нормирования: системное наименование и отображаемый псевдоним */
public class FeatureClass {

    private final String name;
    private final String alias;

    public FeatureClass(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    /** Возвращает системное наименование класса */
    public String getName() { return this.name; }

    /** Возвращает псевдоним класса */
    public String getAlias() { return this.alias; }

    /** Узел класса на дереве показывает псевдоним */
    @Override
    public String toString() { return this.alias; }

}
