/*
 * Extends the standard file chooser with a .xmp or .xml filter chosen by the dialog type. Helpers
 * show save and open dialogs over the stored parent and return an absolute path or null, and
 * another asks before overwriting a file. The type fixed at construction drives both the filter
 * and the extension that saving appends.
 */
package ru.nornelin.xmaples.gui;

import java.awt.Component;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import ru.nornelin.xmaples.io.XMLFileFilter;
import ru.nornelin.xmaples.io.XMPFileFilter;

public class FileDialog extends JFileChooser {
    
    public static final int DIALOG_TYPE_XMP = 1;
    public static final int DIALOG_TYPE_XML = 2;
    
    private final Component parent;
    private final int dialogType;   // Тип окна
    
    /** Конструктор диалога */
    public FileDialog(Component parent, String title, int dialogType) {
        
        this.parent = parent;
        this.dialogType = dialogType;
        
        this.setSize(640, 480);
        
        // A type other than 1 or 2 leaves the chooser's default filter in place.
        if (this.dialogType == DIALOG_TYPE_XMP) {
            this.setFileFilter(new XMPFileFilter());
        }
        if (this.dialogType == DIALOG_TYPE_XML) {
            this.setFileFilter(new XMLFileFilter());
        }
        this.setDialogTitle(title);
        
    }
    
    /** Предлогает выбрать файл для сохранения */
    public String getSavingFilePath() {
        // Stays "" for an unknown type; endsWith("") is true, so no extension is then added.
        String fileExtention = "";
        // Выбор файла для сохранения
        int result = this.showSaveDialog(parent); 
        if ( result == JFileChooser.APPROVE_OPTION ) {
            // Определяем путь и при необходимости добавляем расширение файлу
            String filePath = this.getSelectedFile().getAbsolutePath();
            if (dialogType == DIALOG_TYPE_XMP) {
                fileExtention = ".xmp";
            }
            if (dialogType == DIALOG_TYPE_XML) {
                fileExtention = ".xml";
            }
            // The check ignores letter case, so "Map.XMP" is kept while "map" becomes "map.xmp".
            if (!filePath.toLowerCase().endsWith(fileExtention)) { 
                filePath = filePath + fileExtention; 
            }
            return filePath;
        }
        // Если файл не выбран
        return null;
    }
    
    /** Выводит диалоговое окно для подтверждения перезаписи файла */
    public boolean confirmFileReplacement(String filePath) {
        int confirmDecision = JOptionPane.showConfirmDialog(
                this,
                "Файл " + filePath + " уже существует.\nЗаменить?",
                "Внимание!",
                JOptionPane.YES_NO_OPTION);
        // Only an explicit No returns false; Yes, or closing the window, counts as consent to
        // replace.
        return (confirmDecision != JOptionPane.NO_OPTION);
    }
    
    /** Предлогает выбрать файл для открытия */
    public String getOpeningFilePath() {
        // Выбор файла для открытия
        int result = this.showOpenDialog(parent);
        if (result == JFileChooser.APPROVE_OPTION) {
            // Определяем путь к файлу
            return this.getSelectedFile().getAbsolutePath();
        }
        // Cancel or an error in the chooser returns null.
        return null;
    }
    
}
