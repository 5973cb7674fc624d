package ru.nornelin.xmaples.utils;

import java.util.ArrayList;
import java.util.List;

/** Справочник: упорядоченный список элементов с кодами */
public class Enumeration {

    private final List<EnumUnit> enumUnits = new ArrayList<>();

    /** Добавляет элемент в справочник */
    public void addEnumUnit(EnumUnit unit) {
        enumUnits.add(unit);
    }

    /** Возвращает элементы справочника */
    public List<EnumUnit> getEnumUnits() { return this.enumUnits; }

    /** Возвращает элемент по коду, null если кода нет в справочнике */
    public EnumUnit getUnitByCode(int code) {
        for (EnumUnit unit : enumUnits) {
            if (unit.getCode() == code) {
                return unit;
            }
        }
        return null;
    }

}
