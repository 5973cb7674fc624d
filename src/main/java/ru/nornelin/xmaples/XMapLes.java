package ru.nornelin.xmaples;

import java.awt.Font;

import javax.swing.SwingUtilities;

import ru.nornelin.xmaples.gui.MainFrame;

/** Главный класс приложения: точка запуска */
public class XMapLes {

    /**
     * Базовый шрифт интерфейса. Логический шрифт Dialog отображается на системные шрифты
     * с кириллическими глифами; окна получают из него нужные начертания и размеры.
     */
    public static Font guiFont = new Font(Font.DIALOG, Font.PLAIN, 13);

    /** Запускает приложение: открывает окно выбора проекта в потоке обработки событий */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new MainFrame().setVisible(true));
    }

}
