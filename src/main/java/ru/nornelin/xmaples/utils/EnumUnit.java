package ru.nornelin.xmaples.utils;

/** Элемент справочника: код и значение */
public class EnumUnit {

    private final int code;
    private final String value;

    public EnumUnit(int code, String value) {
        this.code = code;
        this.value = value;
    }

    /** Возвращает код элемента */
    public int getCode() { return this.code; }

    /** Возвращает значение элемента */
    public String getValue() { return this.value; }

    /** Выпадающий список показывает значение */
    @Override
    public String toString() { return this.value; }

}
