package ru.nornelin.xmaples.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Фильтр диалога выбора файла: папки и файлы проектов *.xmp */
public class XMPFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".xmp");
    }

    @Override
    public String getDescription() {
        return "Файлы проектов (*.xmp)";
    }

}
