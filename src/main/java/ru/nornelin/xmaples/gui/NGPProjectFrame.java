/*
 * Swing window for editing one project as a tree with three levels: a root, one node per class
 * from NGPProject.NGP_CLASSES, and the project's features under their classes. A single click sets
 * which buttons are enabled, from the depth of the selected path. A double click on a feature
 * opens NGPFeatureDialog for it, and the add button opens the same dialog for a new feature of the
 * selected class. updateTreeView and sortFeaturesOnTree are public, so other code can change or
 * fill the tree. Saving writes the serialized project as UTF-8 and asks for a path only while no
 * file is associated. Closing by menu or window button asks about saving, then shows the parent
 * frame again.
 */
package ru.nornelin.xmaples.gui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

import ru.nornelin.xmaples.XMapLes;
import ru.nornelin.xmaples.features.FeatureClass;
import ru.nornelin.xmaples.features.NGPFeature;
import ru.nornelin.xmaples.projects.NGPProject;

/**
 * Класс, реализующий окно проекта.
 */
public class NGPProjectFrame extends JFrame {

    /**
     * Редактируемый проект.
     */
    private final NGPProject project;
    /**
     * Single-selection model shared by the tree and the click handlers, which read the selected
     * path from it; path length 1 is the root, 2 a class node and 3 a feature node.
     */
    private final DefaultTreeSelectionModel selectionModel;
    /**
     * Файл, с которым ассоциирован отредактированный проект.
     */
    private String associatedFile;
    /**
     * Форма, из которой непосредственно запущен проект.
     */
    private final JFrame parentFrame;
    private JButton addNewFeatureButton;
    private JMenuItem closeProjectItem;
    private JMenuItem exportToXMLItem;
    private JTree ngpClassesTree;
    private JMenu ngpProjectFileMenu;
    private JMenuBar ngpProjectMenuBar;
    private JTextField projectNameField;
    private JLabel projectNameLabel;
    private JButton removeFeatureButton;
    private JMenuItem saveProjectItem;
    private JScrollPane scrollPane;

    /**
     * Конструктор класса NGPProjectFrame
     * @param parent главное окно приложения
     * @param newProject передаваемый проект
     */
    public NGPProjectFrame(JFrame parent, NGPProject newProject) {
        // initComponents must run before initNGPClassesTree because it creates the tree whose root
        // gets the class nodes; the project's own features are placed in the tree only by a later
        // sortFeaturesOnTree call.
        parentFrame = parent;
        selectionModel = new DefaultTreeSelectionModel();
        selectionModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        initComponents();
        initNGPClassesTree();
        // Runs after pack() in initComponents, so the frame already has its size when it is
        // centred on the screen.
        setLocationRelativeTo(null);
        if (newProject == null) {
            project = new NGPProject();
        } else {
            project = newProject;
        }
        // A null file makes the first save ask the user for a path.
        associatedFile = null;
        setTitle("XMapLes :: " + project.getProjectName());
        this.projectNameField.setText(project.getProjectName());
    }


    private void initComponents() {

        projectNameField = new JTextField();
        scrollPane = new JScrollPane();
        ngpClassesTree = new JTree();
        projectNameLabel = new JLabel();
        removeFeatureButton = new JButton();
        addNewFeatureButton = new JButton();
        ngpProjectMenuBar = new JMenuBar();
        ngpProjectFileMenu = new JMenu();
        saveProjectItem = new JMenuItem();
        exportToXMLItem = new JMenuItem();
        closeProjectItem = new JMenuItem();

        // The window does not close itself; the close button goes through formWindowClosing to
        // closeProject, which hides and disposes the frame.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setPreferredSize(new Dimension(770, 500));
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        projectNameField.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));
        // Losing focus is the only point where the typed name is copied into the project.
        projectNameField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                projectNameFieldFocusLost(evt);
            }
        });

        ngpClassesTree.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));
        // initNGPClassesTree later adds the class nodes under this same root object.
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Объекты нормирования");
        ngpClassesTree.setModel(new DefaultTreeModel(rootNode));
        // Sharing the model lets the click handlers read the tree's selection through
        // selectionModel.
        ngpClassesTree.setSelectionModel(selectionModel);
        ngpClassesTree.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent evt) {
                ngpClassesTreeMouseMoved(evt);
            }
        });
        ngpClassesTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                ngpClassesTreeMouseClicked(evt);
            }
        });
        ngpClassesTree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent evt) {
                ngpClassesTreeValueChanged(evt);
            }
        });
        scrollPane.setViewportView(ngpClassesTree);

        projectNameLabel.setFont(XMapLes.guiFont.deriveFont(Font.BOLD, 13));
        projectNameLabel.setText("Наименование проекта:");

        removeFeatureButton.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));
        removeFeatureButton.setText("Удалить выбранный объект");
        removeFeatureButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Both buttons start disabled; a single click on a class node enables adding, and a single
        // click on a feature node enables removing.
        removeFeatureButton.setEnabled(false);
        // The button acts on mouse clicks, not on action events, so its handler checks isEnabled
        // itself before doing anything.
        removeFeatureButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                removeFeatureButtonMouseClicked(evt);
            }
        });

        addNewFeatureButton.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));
        addNewFeatureButton.setText("Добавить объект");
        addNewFeatureButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        addNewFeatureButton.setEnabled(false);
        addNewFeatureButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                addNewFeatureButtonMouseClicked(evt);
            }
        });

        ngpProjectFileMenu.setText("Файл");
        ngpProjectFileMenu.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));

        saveProjectItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
        saveProjectItem.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));
        saveProjectItem.setText("Сохранить проект");
        saveProjectItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveProjectItemActionPerformed(evt);
            }
        });
        ngpProjectFileMenu.add(saveProjectItem);

        exportToXMLItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
        exportToXMLItem.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));
        exportToXMLItem.setText("Экспорт в XML");
        exportToXMLItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                exportToXMLItemActionPerformed(evt);
            }
        });
        ngpProjectFileMenu.add(exportToXMLItem);

        closeProjectItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK));
        closeProjectItem.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));
        closeProjectItem.setText("Закрыть проект");
        closeProjectItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeProjectItemActionPerformed(evt);
            }
        });
        ngpProjectFileMenu.add(closeProjectItem);

        ngpProjectMenuBar.add(ngpProjectFileMenu);

        setJMenuBar(ngpProjectMenuBar);

        // The scroll pane with the tree stretches in both directions, the buttons stay
        // right-aligned with an 18-pixel gap, and from top to bottom the order is label, name
        // field, tree, buttons.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 725, Short.MAX_VALUE)
                                        .addComponent(projectNameField)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(projectNameLabel)
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addComponent(addNewFeatureButton)
                                                .addGap(18, 18, 18)
                                                .addComponent(removeFeatureButton)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(8, 8, 8)
                                .addComponent(projectNameLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(projectNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(removeFeatureButton)
                                        .addComponent(addNewFeatureButton))
                                .addContainerGap())
        );

        // Sizes the frame from its preferred size of 770 by 500; the frame cannot be resized
        // afterwards.
        pack();
    }

    /**
     * Метод возвращает путь к файлу, с которым ассоциирован текущий проект.
     * @return путь к ассоциированному с текущим проектом файлу
     */
    public String getAssociatedFile() {
        // Stays null until the first successful save or a setAssociatedFile call.
        return associatedFile;
    }


    /**
     * A non-null path makes saveProject overwrite that file without a dialog; null makes the next
     * save ask again.
     */
    public void setAssociatedFile(String filePath) {
        associatedFile = filePath;
    }

    /**
     * Метод обновляет представление данных в дереве.
     * @param feature переданный в дерево признак
     */
    public void updateTreeView(NGPFeature feature) {
        // Acts on the current tree selection, so a node must be selected. With a class node
        // selected (path length 2), a node for the feature is appended under it. With a feature
        // node selected (length 3) and a non-null feature, the selected node itself is removed; it
        // is not looked up by the feature passed in.
        TreePath selectionPath = ngpClassesTree.getSelectionPath();
        if (selectionPath.getPath().length == 2) {
            DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(feature);
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
            parentNode.add(childNode);
            // Expands the class so the new node can be seen at once.
            ngpClassesTree.expandPath(selectionPath);
        }
        if (selectionPath.getPath().length == 3 && feature != null) {
            DefaultMutableTreeNode removedNode = (DefaultMutableTreeNode) ngpClassesTree.getLastSelectedPathComponent();
            ((DefaultTreeModel) ngpClassesTree.getModel()).removeNodeFromParent(removedNode);
            // Leaves nothing selected, so ngpClassesTreeValueChanged disables both buttons.
            ngpClassesTree.removeSelectionPath(selectionPath);
        }
        // parentNode.add does not notify the tree model, so this refresh is what redraws the added
        // node.
        ngpClassesTree.updateUI();
    }

    /**
     * Метод распределяет признаки проекта по узлам классов нормируемых объектов.
     */
    public void sortFeaturesOnTree() {
        // Each feature goes under every class node whose FeatureClass name equals the feature's
        // class name; a feature with no matching class is not shown, and calling this method again
        // adds its nodes a second time.
        DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode) ngpClassesTree.getModel().getRoot();
        for (NGPFeature currentFeature : project.getFeatures()) {
            String className = currentFeature.getClassName();
            for (int i = 0; i < treeRoot.getChildCount(); i++) {
                DefaultMutableTreeNode currentChild = (DefaultMutableTreeNode) treeRoot.getChildAt(i);
                // Matches by getName, while addNewFeatureButtonMouseClicked matches a node's label
                // against getAlias.
                if (className.equals(((FeatureClass) currentChild.getUserObject()).getName())) {
                    currentChild.add(new DefaultMutableTreeNode(currentFeature));
                }
            }
        }
        // Раскрываем каждый узел класса; номера строк сдвигаются при раскрытии, поэтому по пути узла
        for (int j = 0; j < treeRoot.getChildCount(); j++) {
            ngpClassesTree.expandPath(new TreePath(((DefaultMutableTreeNode) treeRoot.getChildAt(j)).getPath()));
        }
    }

    /**
     * Adds one node per entry of NGPProject.NGP_CLASSES, in that order, under the root created in
     * initComponents; each node shows its FeatureClass through its toString.
     */
    private void initNGPClassesTree() {
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) ngpClassesTree.getModel().getRoot();
        for (FeatureClass featureClass : NGPProject.NGP_CLASSES) {
            DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(featureClass);
            rootNode.add(childNode);
        }
        // A new model over the same root shows the children, which rootNode.add put in without
        // notifying the old model.
        ngpClassesTree.setModel(new DefaultTreeModel(rootNode));
    }


    private void closeProject() {
        // Only Yes saves; No or closing the dialog skips saving. The window closes even if the
        // save is cancelled in the file dialog or fails.
        int savingConfirm = JOptionPane.showConfirmDialog(this,
                "Сохранить текущий проект?", "", JOptionPane.YES_NO_OPTION);
        if (savingConfirm == JOptionPane.YES_OPTION) {
            saveProject();
        }
        // The frame is hidden and the parent frame shown before this one is disposed.
        this.setVisible(false);
        parentFrame.setVisible(true);
        this.dispose();
    }

    private void closeProjectItemActionPerformed(ActionEvent evt) {
        closeProject();
    }

    private void formWindowClosing(WindowEvent evt) {
        closeProject();
    }

    private void ngpClassesTreeMouseClicked(MouseEvent evt) {
        // Uses the selection made by the click itself; a click that selects nothing changes
        // neither button.
        TreePath selectedItem = selectionModel.getSelectionPath();
        if (selectedItem == null) {
            return;
        }
        int clickCount = evt.getClickCount();
        // Example: one click on a class node gives path [root, class] of length 2, so only adding
        // is enabled; one click on a feature node gives length 3, so only removing is enabled.
        if (clickCount == 1) {
            if (selectedItem.getPath().length == 1) {
                addNewFeatureButton.setEnabled(false);
                removeFeatureButton.setEnabled(false);
            } else if (selectedItem.getPath().length == 2) {
                addNewFeatureButton.setEnabled(true);
                removeFeatureButton.setEnabled(false);
            } else {
                addNewFeatureButton.setEnabled(false);
                removeFeatureButton.setEnabled(true);
            }
        }
        // The first click of a double click has already set the buttons; the second opens the
        // feature for editing together with the project.
        if (clickCount == 2 && selectedItem.getPath().length == 3) {
            NGPFeature selectedFeature = (NGPFeature) ((DefaultMutableTreeNode) selectedItem.getLastPathComponent()).getUserObject();
            NGPFeatureDialog featureDialog = new NGPFeatureDialog(this, selectedFeature, project);
            featureDialog.setVisible(true);
        }
    }

    private void addNewFeatureButtonMouseClicked(MouseEvent evt) {
        if (addNewFeatureButton.isEnabled()) {
            NGPFeatureDialog featureDialog = null;
            // Element 1 of the path is the class node, whose label is compared with each class
            // alias to find the class.
            String selectedClass = selectionModel.getSelectionPath().getPath()[1].toString();
            for (FeatureClass featureClass : NGPProject.NGP_CLASSES) {
                if (selectedClass.equals(featureClass.getAlias())) {
                    // The new feature gets the class's name, which sortFeaturesOnTree later
                    // matches on, and null as its second argument.
                    featureDialog = new NGPFeatureDialog(this, new NGPFeature(featureClass.getName(), null), project);
                    break;
                }
            }
            featureDialog.setVisible(true);
        }
    }

    private void removeFeatureButtonMouseClicked(MouseEvent evt) {
        if (removeFeatureButton.isEnabled()) {
            // The button is enabled only for a feature node, so the last path component holds an
            // NGPFeature.
            TreePath selectionPath = ngpClassesTree.getSelectionPath();
            NGPFeature selectedFeature = (NGPFeature) ((DefaultMutableTreeNode) selectionPath.getLastPathComponent()).getUserObject();
            // The feature leaves the project first, then updateTreeView removes the selected node
            // from the tree.
            project.deleteFeatureFromProject(selectedFeature);
            updateTreeView(selectedFeature);
        }
    }

    private void ngpClassesTreeValueChanged(TreeSelectionEvent evt) {
        // Only the empty selection is handled here; the click handler enables the buttons.
        if (ngpClassesTree.getSelectionCount() == 0) {
            addNewFeatureButton.setEnabled(false);
            removeFeatureButton.setEnabled(false);
        }
    }

    private void saveProjectItemActionPerformed(ActionEvent evt) {
        saveProject();
    }

    private void saveProject() {
        String filePath;
        // Without an associated file, the user picks a project-type path; a null path means the
        // dialog was cancelled, and an existing file is overwritten only after confirmation.
        if (associatedFile == null) {
            FileDialog fileDialog = new FileDialog(this, "Сохранить проект", FileDialog.DIALOG_TYPE_XMP);
            filePath = fileDialog.getSavingFilePath();
            if (filePath == null) {
                return;
            }
            if (new File(filePath).exists()) {
                if (!fileDialog.confirmFileReplacement(filePath)) {
                    return;
                }
            }
        } else {
            // With an associated file, that file is overwritten without asking.
            filePath = associatedFile;
        }
        // FileOutputStream replaces any existing content, and the try block closes the stream on
        // success or error.
        try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
            byte[] bytes = project.serializeToXMLString().getBytes(StandardCharsets.UTF_8);
            outputStream.write(bytes);
            // The path is stored only after the write succeeds, so a failed first save asks for a
            // path again next time.
            if (associatedFile == null) {
                associatedFile = filePath;
            }
            JOptionPane.showMessageDialog(this, "Проект сохранен.", "", JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException ex) {
            // On failure only the exception message is shown; the associated file stays as it was.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void projectNameFieldFocusLost(FocusEvent evt) {
        if (projectNameField.getText().isEmpty()) {
            // An emptied name is refilled with the default text on a later event-queue pass, and
            // the project takes that name too.
            SwingUtilities.invokeLater(() -> {
                projectNameField.setText("Нормативы градостроительного проектирования");
                project.setProjectName(projectNameField.getText());
            });
        }
        // Runs at once, so for an emptied field the project briefly holds an empty name until the
        // queued task replaces it.
        project.setProjectName(projectNameField.getText());
    }

    private void ngpClassesTreeMouseMoved(MouseEvent evt) {
        // Takes the nearest row to the pointer, so the tip also shows next to a feature row, not
        // only on it.
        TreePath path = ngpClassesTree.getClosestPathForLocation(evt.getX(), evt.getY());
        if (path.getPath().length == 3) {
            ngpClassesTree.setToolTipText("Двойной клик для редактирования объекта");
        } else {
            ngpClassesTree.setToolTipText(null);
        }
    }

    private void exportToXMLItemActionPerformed(ActionEvent evt) {
        // An export of a project without features is refused before any dialog opens.
        if (project.getFeatures().isEmpty()) {
            JOptionPane.showMessageDialog(this,
                    "В составе проекта отсутствуют пользовательские объекты.\nОперация отменена",
                    "", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Uses the XML file type, unlike saving; exporting never changes the associated file.
        FileDialog fileDialog = new FileDialog(this, "Экспорт проекта в XML", FileDialog.DIALOG_TYPE_XML);
        String filePath = fileDialog.getSavingFilePath();
        if (filePath == null) {
            return;
        }
        if (new File(filePath).exists()) {
            if (!fileDialog.confirmFileReplacement(filePath)) {
                return;
            }
        }
        try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
            // Writes the project's NGP XML form, not the serialized form that saveProject writes.
            byte[] bytes = project.convertToNgpXMLString().getBytes(StandardCharsets.UTF_8);
            outputStream.write(bytes);
            JOptionPane.showMessageDialog(this, "Проект успешно экспортирован в XML.", "", JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
        }
    }
}
