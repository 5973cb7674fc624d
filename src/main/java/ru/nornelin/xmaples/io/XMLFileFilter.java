/*
 * Lets a Swing file chooser show folders, so the user can navigate through them, and files whose
 * name ends in .xml in any letter case.
 */
package ru.nornelin.xmaples.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Фильтр диалога выбора файла: папки и XML-документы *.xml */
public class XMLFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".xml");
    }

    @Override
    public String getDescription() {
        return "XML-документы (*.xml)";
    }

}
