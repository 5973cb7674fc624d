/*
 * Shows a fixed-size start window for choosing a project. A tab holds one button that opens an
 * NGPProjectFrame with no project passed in. The File menu loads an existing project from a file
 * picked in a FileDialog and opens it in the same kind of frame. On either path that succeeds,
 * this window passes itself as the new frame's owner and then hides itself. The Help menu shows a
 * modal about dialog, and Exit ends the JVM. Every font is derived from XMapLes.guiFont, so that
 * static font must be set before this frame is constructed.
 */
package ru.nornelin.xmaples.gui;

import java.awt.Cursor;
import java.awt.Font;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import ru.nornelin.xmaples.XMapLes;
import ru.nornelin.xmaples.projects.NGPProject;
import ru.nornelin.xmaples.projects.ProjectLoader;
import ru.nornelin.xmaples.utils.ResourceLoader;

public class MainFrame extends javax.swing.JFrame {

    public MainFrame() {
        initComponents();
        // Centering comes after initComponents because it uses the window size, which pack() sets
        // at the end of that method.
        setLocationRelativeTo(null); //размещение окна по центру монитора
    }


    /**
     * Builds every widget and the menu, wires the listeners and lays everything out with
     * GroupLayout. It must run before any handler, since the handlers rely on the component fields
     * it assigns.
     */
    private void initComponents() {

        projectSelectionPane = new javax.swing.JTabbedPane();
        fgistpPanel = new javax.swing.JPanel();
        ngpProjectButton = new javax.swing.JButton();
        versionLabel = new javax.swing.JLabel();
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        openProjectItem = new javax.swing.JMenuItem();
        exitItem = new javax.swing.JMenuItem();
        helpMenu = new javax.swing.JMenu();
        aboutItem = new javax.swing.JMenuItem();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("XMapLes :: выбор проекта");
        setIconImage(ResourceLoader
                .loadImage("/icons/app_icon.png"));
        // Maximum, minimum and preferred sizes are all 690x400, which pins the window to that
        // size.
        setMaximumSize(new java.awt.Dimension(690, 400));
        setMinimumSize(new java.awt.Dimension(690, 400));
        setPreferredSize(new java.awt.Dimension(690, 400));

        projectSelectionPane.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 14));

        ngpProjectButton.setFont(XMapLes.guiFont.deriveFont(Font.BOLD, 13));
        ngpProjectButton.setText("НОРМАТИВЫ ГРАДОСТРОИТЕЛЬНОГО ПРОЕКТИРОВАНИЯ");
        ngpProjectButton.setToolTipText("<HTML>Формирование электронного документа, воспроизводящего сведения из основной части нормативов<br>градостроительного проектирования, для дальнейшего размещения на портале<br>Федеральной государственной информационной системы территориального планирования</HTML>");
        ngpProjectButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        ngpProjectButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        ngpProjectButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        ngpProjectButton.setMargin(new java.awt.Insets(2, 5, 2, 14));
        ngpProjectButton.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        ngpProjectButton.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        // A mouse listener is used instead of an action listener, so the project window opens on a
        // real mouse click but not when the button is activated from the keyboard.
        ngpProjectButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                ngpProjectButtonMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout fgistpPanelLayout = new javax.swing.GroupLayout(fgistpPanel);
        fgistpPanel.setLayout(fgistpPanelLayout);
        // The button takes the full width of the tab, at least 678 px.
        fgistpPanelLayout.setHorizontalGroup(
            fgistpPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(ngpProjectButton, javax.swing.GroupLayout.DEFAULT_SIZE, 678, Short.MAX_VALUE)
        );
        // The 257 px trailing gap keeps the button at the top of the tab and gives the rest of the
        // height to empty space.
        fgistpPanelLayout.setVerticalGroup(
            fgistpPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(fgistpPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ngpProjectButton)
                .addContainerGap(257, Short.MAX_VALUE))
        );

        projectSelectionPane.addTab("Минэкономразвития", fgistpPanel);

        versionLabel.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 11));
        versionLabel.setText("Версия: 0.1 beta");

        menuBar.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));

        fileMenu.setText("Файл");
        fileMenu.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));

        // Ctrl+O triggers the same handler as clicking the menu item.
        openProjectItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        openProjectItem.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));
        openProjectItem.setText("Открыть существующий проект");
        openProjectItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openProjectItemActionPerformed(evt);
            }
        });
        fileMenu.add(openProjectItem);

        exitItem.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));
        exitItem.setText("Выход");
        exitItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitItem);

        menuBar.add(fileMenu);

        helpMenu.setText("Справка");
        helpMenu.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));

        aboutItem.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));
        aboutItem.setText("О приложении");
        aboutItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(projectSelectionPane)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(versionLabel)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(projectSelectionPane, javax.swing.GroupLayout.PREFERRED_SIZE, 317, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(versionLabel)
                .addContainerGap(10, Short.MAX_VALUE))
        );

        pack();
    }

    private void exitItemActionPerformed(java.awt.event.ActionEvent evt) {
        // Ends the whole JVM with status 0, just like closing the window under EXIT_ON_CLOSE.
        System.exit(0);
    }

    /**
     * Opens the project frame with this window as owner and null as the project. The start window
     * is hidden rather than disposed, so this same instance stays alive and can be shown again.
     */
    private void ngpProjectButtonMouseClicked(java.awt.event.MouseEvent evt) {
        //главное окно проекта
        NGPProjectFrame ngpProjectFrame = new NGPProjectFrame(this,null);
        //делаем окно видимым
        ngpProjectFrame.setVisible(true);
        //скрываем главную форму
        setVisible(false);
    }

    /**
     * Flow: pick a file, load it with ProjectLoader, then open it in a project frame. If the user
     * cancels or the loader returns null, nothing changes and the start window stays visible.
     */
    private void openProjectItemActionPerformed(java.awt.event.ActionEvent evt) {
        String projectFilePath;
        //диалог выбора XML-документа, содержащего данные о проекте
        FileDialog fileDialog = new FileDialog(this,"Открыть существующий проект", FileDialog.DIALOG_TYPE_XMP);
        projectFilePath = fileDialog.getOpeningFilePath();
        if (projectFilePath == null) {
            return; //если выбор отменён, результат null => выходим из обработчика событий
        }

        //если выбор сделан => загрузка проекта и его атрибутов из файла
        try {
            ProjectLoader projectLoader = new ProjectLoader();
            NGPProject ngpProject = projectLoader.loadNGPProject(projectFilePath);

            if (ngpProject != null) {
                //главное окно проекта
                NGPProjectFrame ngpProjectFrame = new NGPProjectFrame(this, ngpProject);
                // The file path and the tree sort are set before the window becomes visible, so it
                // first appears already bound to the file and with a sorted tree.
                ngpProjectFrame.setAssociatedFile(projectFilePath);
                ngpProjectFrame.sortFeaturesOnTree();
                //делаем окно видимым
                ngpProjectFrame.setVisible(true);
                //скрываем главную форму
                setVisible(false);
            }
        } catch (ParserConfigurationException | SAXException ex) {
            // Only parser-configuration and SAX errors are caught. Their message is shown in a
            // modal error box, and the start window stays visible so the user can try another
            // file.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void aboutItemActionPerformed(java.awt.event.ActionEvent evt) {
        //диалоговое окно сведений о программе
        AboutDialog aboutDialog = new AboutDialog(this, true);
        //устанавливаем параметры положения окна
        aboutDialog.setLocationRelativeTo(this);
        //делаем диалоговое окно видимым
        aboutDialog.setVisible(true);
    }

    /**
     * Widgets created in initComponents and used by the event handlers.
     */
    private javax.swing.JMenuItem aboutItem;
    private javax.swing.JMenuItem exitItem;
    private javax.swing.JPanel fgistpPanel;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JButton ngpProjectButton;
    private javax.swing.JMenuItem openProjectItem;
    private javax.swing.JTabbedPane projectSelectionPane;
    private javax.swing.JLabel versionLabel;

}
