package ru.nornelin.xmaples.utils;

import java.awt.Image;
import java.awt.Toolkit;

/** Загрузчик ресурсов приложения из classpath */
public class ResourceLoader {

    /** Возвращает изображение по пути ресурса, например "/icons/app_icon.png" */
    public static Image loadImage(String resourcePath) {
        return Toolkit.getDefaultToolkit().getImage(ResourceLoader.class.getResource(resourcePath));
    }

}
