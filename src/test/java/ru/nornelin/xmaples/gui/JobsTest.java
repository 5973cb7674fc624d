/*
 * Drives the Swing application end to end through its windows, the way a user would, and checks
 * the visible results and the written files. Every touch of a component goes through the event
 * dispatch thread. onEdt blocks until an action has run there, while later only posts the action,
 * so a modal dialog it opens does not stall the test thread. waitFor then polls every 50 ms for
 * the window or state the test needs. Components are found by recursive search on type and text.
 * After each test all windows are disposed, so a test never sees the windows of another.
 */
package ru.nornelin.xmaples.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.nornelin.xmaples.XMapLes;
import ru.nornelin.xmaples.features.NGPFeature;
import ru.nornelin.xmaples.projects.NGPProject;

/** Работы приложения через его окна, как их проходит пользователь */
class JobsTest {

    /**
     * JUnit gives each test a fresh directory, so saved and exported files never clash between
     * tests.
     */
    @TempDir
    Path dir;

    @AfterEach
    void closeWindows() {
        // Closes every window, including dialogs left open by a failed assertion, so the next
        // test's waitWindow cannot pick up a stale frame.
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    @Test
    void startOpensMainWindow() {
        // main only posts the frame's creation with invokeLater, so the frame may not exist yet
        // when it returns; waitWindow polls until it shows.
        XMapLes.main(new String[0]);
        MainFrame main = (MainFrame) waitWindow(w -> w instanceof MainFrame);
        assertEquals("XMapLes :: выбор проекта", main.getTitle());
        assertNotNull(main.getIconImage());
        // A predicate that is always true makes find return the first tabbed pane found in
        // depth-first order.
        assertEquals("Минэкономразвития", find(main, JTabbedPane.class, t -> true).getTitleAt(0));
        assertNotNull(button(main, "НОРМАТИВЫ ГРАДОСТРОИТЕЛЬНОГО ПРОЕКТИРОВАНИЯ"));
        assertNotNull(find(main, JLabel.class, l -> "Версия: 0.1 beta".equals(l.getText())));
        assertEquals("Файл", main.getJMenuBar().getMenu(0).getText());
        assertEquals("Справка", main.getJMenuBar().getMenu(1).getText());
    }

    @Test
    void aboutDialogShowsAndCloses() {
        MainFrame main = showMainFrame();
        // Posted with later because the about dialog is modal: showing it keeps the menu action
        // running until the dialog closes, so invokeAndWait would hold the test thread until then.
        later(() -> menuItem(main, "О приложении").doClick());
        AboutDialog about = (AboutDialog) waitWindow(w -> w instanceof AboutDialog);
        assertTrue(about.isModal());
        assertNotNull(find(about, JLabel.class, l -> l.getIcon() != null));
        assertNotNull(find(about, JLabel.class, l -> "XMapLes".equals(l.getText())));
        assertNotNull(find(about, JLabel.class, l -> "Версия: 0.1 beta".equals(l.getText())));
        assertTrue(find(about, JTextArea.class, a -> true).getText().startsWith("Приложение"));
        click(button(about, "Закрыть"), 1);
        // The probe returns null rather than false, because waitFor treats any non-null value,
        // false included, as done.
        waitFor(() -> !about.isDisplayable() ? true : null);
    }

    @Test
    void exitEndsProgram() throws Exception {
        // Runs this class's own main in a separate JVM with the same java binary and classpath, so
        // the Exit command can end that process without ending the JVM that runs the tests.
        // inheritIO passes the child's output to the build log.
        Process process = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), JobsTest.class.getName())
                .inheritIO().start();
        // waitFor returns false if the child is still alive after 60 seconds; exit code 0 means
        // the program ended normally.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "программа не завершилась");
        assertEquals(0, process.exitValue());
    }

    /** Отдельная программа для проверки выхода: запуск и Файл → Выход */
    public static void main(String[] args) {
        XMapLes.main(args);
        MainFrame main = (MainFrame) waitWindow(w -> w instanceof MainFrame);
        // main returns right after posting the click, so the process can end only through the
        // application's own exit handling.
        later(() -> menuItem(main, "Выход").doClick());
    }

    @Test
    void newProjectShowsClassTree() {
        MainFrame main = showMainFrame();
        NGPProjectFrame frame = openNewProject(main);
        // Opening a project hides the project chooser rather than leaving both windows visible.
        assertFalse(main.isVisible());
        TreeNode root = (TreeNode) tree(frame).getModel().getRoot();
        assertEquals("Объекты нормирования", root.toString());
        assertEquals(NGPProject.NGP_CLASSES.size(), root.getChildCount());
        for (int i = 0; i < root.getChildCount(); i++) {
            // Child order must match NGP_CLASSES, which keeps the order of the data file.
            assertEquals(NGPProject.NGP_CLASSES.get(i).getAlias(), root.getChildAt(i).toString());
        }
    }

    @Test
    void addObjectThroughCard() {
        NGPProjectFrame frame = openNewProject(showMainFrame());
        NGPFeatureDialog card = openAddCard(frame, 0);
        // Cancel must close the card without adding a node under the class.
        click(button(card, "Отмена"), 1);
        waitFor(() -> !card.isDisplayable() ? true : null);
        assertEquals(0, classNode(frame, 0).getChildCount());

        NGPFeatureDialog newCard = openAddCard(frame, 0);
        // The form's components are read by position. Indices 0 and 8 are labels, and 1, 3, 5 and
        // 7 are the editors the test checks. A change to the card's layout shifts these indices.
        Component[] widgets = widgets(newCard);
        assertEquals("* Глобальный идентификатор объекта", ((JLabel) widgets[0]).getText());
        assertFalse(widgets[1].isEnabled());
        assertEquals(JComboBox.class, widgets[3].getClass());
        assertEquals(OKTMOField.class, widgets[5].getClass());
        assertEquals(0, ((JSpinner) widgets[7]).getValue());
        assertEquals("Примечание", ((JLabel) widgets[8]).getText());
        // Index 1 of the combo box is chosen. In editObjectStoresNewValues index 2 is stored as
        // CLASSID 3.
        onEdt(() -> {
            ((JComboBox<?>) widgets[3]).setSelectedIndex(1);
            ((JTextField) widgets[5]).setText("01701000");
            widgets[5].requestFocusInWindow();
        });
        // requestFocusInWindow is asynchronous. Without this wait, focus could move to the spinner
        // before the field ever had it, and no focus-lost event would reach the OKTMO field.
        waitFor(() -> widgets[5].isFocusOwner() ? true : null);
        onEdt(() -> widgets[7].requestFocusInWindow());
        waitFor(() -> !widgets[5].isFocusOwner() ? true : null);
        // The eight-digit value must survive the field's focus-lost handling unchanged.
        assertEquals("01701000", ((JTextField) widgets[5]).getText());
        click(button(newCard, "Записать"), 1);
        waitFor(() -> !newCard.isDisplayable() ? true : null);
        assertEquals(1, classNode(frame, 0).getChildCount());
        // The new object's tree node shows the label of the selected combo item, the same label
        // that a saved CLASSID 2 gives in openRestoresSavedProject.
        assertEquals("Автовокзал", classNode(frame, 0).getChildAt(0).toString());
        // Tree nodes carry the NGPFeature itself as user object, so the stored value can be read
        // without going through the card.
        NGPFeature feature = (NGPFeature) ((javax.swing.tree.DefaultMutableTreeNode) classNode(frame, 0).getChildAt(0)).getUserObject();
        assertEquals("01701000", feature.getAttributeByName("OKTMO").getValue());
    }

    @Test
    void editObjectStoresNewValues() {
        NGPProjectFrame frame = openNewProject(showMainFrame());
        NGPFeatureDialog card = openAddCard(frame, 1);
        // For class index 1 the spinner sits at position 5. A fractional value checks that it is
        // not rounded when stored.
        onEdt(() -> ((JSpinner) widgets(card)[5]).setValue(2.5));
        click(button(card, "Записать"), 1);
        waitFor(() -> !card.isDisplayable() ? true : null);

        JTree tree = tree(frame);
        // Moves the selection one row below the current one. This relies on the class node staying
        // selected after the add, so the next row is its new child.
        onEdt(() -> tree.setSelectionRow(tree.getRowForPath(tree.getSelectionPath()) + 1));
        // A double click is the way an existing object is opened for editing.
        click(tree, 2);
        NGPFeatureDialog editCard = (NGPFeatureDialog) waitWindow(w -> w instanceof NGPFeatureDialog);
        Component[] widgets = widgets(editCard);
        // The edit card must show the stored value back.
        assertEquals(2.5, ((JSpinner) widgets[5]).getValue());
        onEdt(() -> ((JComboBox<?>) widgets[1]).setSelectedIndex(2));
        click(button(editCard, "Записать"), 1);
        waitFor(() -> !editCard.isDisplayable() ? true : null);
        // Editing must update the existing object, not add a second one.
        assertEquals(1, classNode(frame, 1).getChildCount());
        NGPFeature feature = (NGPFeature) ((javax.swing.tree.DefaultMutableTreeNode) classNode(frame, 1).getChildAt(0)).getUserObject();
        assertEquals("Фельдшерско-акушерский пункт", feature.toString());
        assertEquals("3", feature.getAttributeByName("CLASSID").getValue());
        // The spinner value is stored as its decimal text.
        assertEquals("2.5", feature.getAttributeByName("MINCAPACITY").getValue());
    }

    @Test
    void removeObjectLeavesProjectAndTree() throws Exception {
        NGPProjectFrame frame = openNewProject(showMainFrame());
        addDefaultObject(frame, 0);
        JTree tree = tree(frame);
        // Row 2 is the object under the first class: row 0 is the root, row 1 the class node, and
        // the class stays expanded after the add.
        onEdt(() -> tree.setSelectionRow(2));
        // A click is dispatched as well, since the frame updates its buttons from mouse events and
        // not from the selection alone.
        click(tree, 1);
        JButton remove = button(frame, "Удалить выбранный объект");
        assertTrue(remove.isEnabled());
        click(remove, 1);
        assertEquals(0, classNode(frame, 0).getChildCount());
        // With nothing selected any more, removing is disabled again.
        assertFalse(remove.isEnabled());
        Path file = dir.resolve("removed.xmp");
        // Presetting the file makes Save write at once, with no file chooser to answer.
        frame.setAssociatedFile(file.toString());
        later(() -> menuItem(frame, "Сохранить проект").doClick());
        answer("Проект сохранен.", JOptionPane.OK_OPTION);
        assertFalse(Files.readString(file).contains("<feature"));
    }

    @Test
    void projectNameFieldRenamesAndRefills() throws Exception {
        NGPProjectFrame frame = openNewProject(showMainFrame());
        Path file = dir.resolve("named.xmp");
        frame.setAssociatedFile(file.toString());
        // The name field is the first text field in the frame.
        JTextField nameField = find(frame, JTextField.class, f -> true);
        leaveNameField(nameField, "Мой проект");
        later(() -> menuItem(frame, "Сохранить проект").doClick());
        answer("Проект сохранен.", JOptionPane.OK_OPTION);
        assertTrue(Files.readString(file).contains("name=\"Мой проект\""));

        // An empty name must fall back to the default name, both in the field and in the saved
        // file.
        leaveNameField(nameField, "");
        assertEquals("Нормативы градостроительного проектирования", nameField.getText());
        later(() -> menuItem(frame, "Сохранить проект").doClick());
        answer("Проект сохранен.", JOptionPane.OK_OPTION);
        assertTrue(Files.readString(file).contains("name=\"Нормативы градостроительного проектирования\""));
    }

    /** Вводит текст в поле наименования и уводит из него фокус */
    private static void leaveNameField(JTextField nameField, String text) {
        onEdt(() -> {
            nameField.setText(text);
            // setText fires no focus events, so the frame's focus listeners are called directly
            // with a synthetic FOCUS_LOST event.
            for (FocusListener listener : nameField.getFocusListeners()) {
                listener.focusLost(new FocusEvent(nameField, FocusEvent.FOCUS_LOST));
            }
        });
        // An empty blocking task runs only after any work the listeners posted, so the field and
        // project are settled before the caller checks them.
        onEdt(() -> { });
    }

    @Test
    void saveAsksPathOnceThenWritesSameFile() throws Exception {
        NGPProjectFrame frame = openNewProject(showMainFrame());
        addDefaultObject(frame, 0);
        later(() -> menuItem(frame, "Сохранить проект").doClick());
        // The chosen name has no extension; the save appends .xmp, as checked just below.
        chooseFile(dir.resolve("plan").toFile());
        answer("Проект сохранен.", JOptionPane.OK_OPTION);
        Path file = dir.resolve("plan.xmp");
        // The frame remembers the chosen path, so the second save goes straight to the
        // confirmation with no chooser.
        assertEquals(file.toString(), frame.getAssociatedFile());
        String first = Files.readString(file, StandardCharsets.UTF_8);
        // The header comes from the UTF-8 output setting of NGPProject's XML writer.
        assertTrue(first.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\""));
        assertTrue(first.contains("Нормативы градостроительного проектирования"));

        addDefaultObject(frame, 1);
        later(() -> menuItem(frame, "Сохранить проект").doClick());
        answer("Проект сохранен.", JOptionPane.OK_OPTION);
        // The object added under class index 1 must appear by its class name in the rewritten
        // file.
        assertTrue(Files.readString(file).contains("HealthcareObj"));
    }

    @Test
    void openRestoresSavedProject() throws Exception {
        NGPProject project = new NGPProject();
        project.setProjectName("Сохранённый проект");
        // The saved file is built through NGPProject directly, without the UI; the null id leaves
        // identifier handling to NGPFeature.
        NGPFeature transport = new NGPFeature("PublicTransportObj", null);
        transport.getAttributeByName("CLASSID").setValue("2");
        project.addFeatureToProject(transport);
        project.addFeatureToProject(new NGPFeature("HealthcareObj", null));
        Path file = dir.resolve("saved.xmp");
        Files.writeString(file, project.serializeToXMLString());

        MainFrame main = showMainFrame();
        later(() -> menuItem(main, "Открыть существующий проект").doClick());
        chooseFile(file.toFile());
        NGPProjectFrame frame = (NGPProjectFrame) waitWindow(w -> w instanceof NGPProjectFrame);
        assertFalse(main.isVisible());
        assertEquals(file.toString(), frame.getAssociatedFile());
        assertEquals("Сохранённый проект", find(frame, JTextField.class, f -> true).getText());
        assertEquals("Автовокзал", classNode(frame, 0).getChildAt(0).toString());
        assertEquals("Больница", classNode(frame, 1).getChildAt(0).toString());
        JTree tree = tree(frame);
        // getRowCount counts only rows currently visible, so this also checks how the loaded tree
        // is expanded.
        assertEquals(5, tree.getRowCount());
    }

    @Test
    void openMalformedFileShowsParserError() throws Exception {
        Path file = dir.resolve("broken.xmp");
        // Cut-off XML makes the parser fail.
        Files.writeString(file, "<project><feature");
        MainFrame main = showMainFrame();
        later(() -> menuItem(main, "Открыть существующий проект").doClick());
        chooseFile(file.toFile());
        // The parser's own message is shown to the user unchanged.
        JDialog error = answer("XML document structures must start and end within the same entity.", JOptionPane.OK_OPTION);
        assertEquals("Ошибка", error.getTitle());
        // On failure no project frame opens and the chooser window stays visible.
        assertTrue(main.isVisible());
    }

    @Test
    void exportRefusedWithoutObjectsThenWritesFeatureMembers() throws Exception {
        NGPProjectFrame frame = openNewProject(showMainFrame());
        later(() -> menuItem(frame, "Экспорт в XML").doClick());
        // With no objects, export is refused before any file is asked for.
        answer("В составе проекта отсутствуют пользовательские объекты.\nОперация отменена", JOptionPane.OK_OPTION);

        addDefaultObject(frame, 0);
        Path file = dir.resolve("export.xml");
        // An existing file makes the export ask for confirmation before replacing it.
        Files.writeString(file, "старое");
        later(() -> menuItem(frame, "Экспорт в XML").doClick());
        // The name has no extension, and the export writes export.xml, as the question below
        // shows.
        chooseFile(dir.resolve("export").toFile());
        answer("Файл " + file + " уже существует.\nЗаменить?", JOptionPane.YES_OPTION);
        answer("Проект успешно экспортирован в XML.", JOptionPane.OK_OPTION);
        String xml = Files.readString(file);
        assertTrue(xml.contains("<gml:featureMember>"));
        // A new object of the first class is written with CLASSID 1 by default.
        assertTrue(xml.contains("<CLASSID>1</CLASSID>"));
    }

    @Test
    void closeAsksToSaveAndReturnsToMainWindow() throws Exception {
        MainFrame main = showMainFrame();
        NGPProjectFrame frame = openNewProject(main);
        Path file = dir.resolve("closed.xmp");
        frame.setAssociatedFile(file.toString());
        // Posted with later because the closing handler shows modal questions that the test has to
        // answer.
        later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        answer("Сохранить текущий проект?", JOptionPane.YES_OPTION);
        answer("Проект сохранен.", JOptionPane.OK_OPTION);
        // Closing must dispose the project frame and bring the chooser back.
        waitFor(() -> main.isVisible() && !frame.isDisplayable() ? true : null);
        assertTrue(Files.exists(file));
    }

    // ---- Вспомогательные действия пользователя ----

    private static MainFrame showMainFrame() {
        // The reference carries the frame out of the lambda; onEdt has finished by the time it is
        // read.
        AtomicReference<MainFrame> main = new AtomicReference<>();
        onEdt(() -> {
            main.set(new MainFrame());
            main.get().setVisible(true);
        });
        return main.get();
    }

    private static NGPProjectFrame openNewProject(MainFrame main) {
        click(button(main, "НОРМАТИВЫ ГРАДОСТРОИТЕЛЬНОГО ПРОЕКТИРОВАНИЯ"), 1);
        return (NGPProjectFrame) waitWindow(w -> w instanceof NGPProjectFrame);
    }

    /** Выбирает узел класса и нажимает «Добавить объект» */
    private static NGPFeatureDialog openAddCard(NGPProjectFrame frame, int classIndex) {
        JTree tree = tree(frame);
        // Builds the class node's path from the root row, so the class is selected even when the
        // tree has scrolled or collapsed.
        onEdt(() -> tree.setSelectionPath(tree.getPathForRow(0).pathByAddingChild(classNode(frame, classIndex))));
        click(tree, 1);
        JButton add = button(frame, "Добавить объект");
        // Adding is enabled only while a class node is selected.
        assertTrue(add.isEnabled());
        click(add, 1);
        return (NGPFeatureDialog) waitWindow(w -> w instanceof NGPFeatureDialog);
    }

    private static void addDefaultObject(NGPProjectFrame frame, int classIndex) {
        NGPFeatureDialog card = openAddCard(frame, classIndex);
        click(button(card, "Записать"), 1);
        waitFor(() -> !card.isDisplayable() ? true : null);
    }

    private static Component[] widgets(NGPFeatureDialog card) {
        // The form is taken from the scroll pane whose view is a panel, which is the card's field
        // list.
        JScrollPane scrollPane = find(card, JScrollPane.class, s -> s.getViewport().getView() instanceof JPanel);
        return ((JPanel) scrollPane.getViewport().getView()).getComponents();
    }

    private static JTree tree(JFrame frame) {
        return find(frame, JTree.class, t -> true);
    }

    private static TreeNode classNode(JFrame frame, int index) {
        return ((TreeNode) tree(frame).getModel().getRoot()).getChildAt(index);
    }

    /** Отвечает в файловом диалоге выбором файла */
    private static void chooseFile(File file) {
        // A file chooser dialog is recognised by the JFileChooser inside it, whatever its title.
        JDialog dialog = (JDialog) waitWindow(w -> w instanceof JDialog && find((JDialog) w, JFileChooser.class, c -> true) != null);
        JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            // approveSelection closes the chooser as if the user pressed its approve button, so
            // showDialog returns APPROVE_OPTION.
            chooser.approveSelection();
        });
    }

    /** Ждёт окно сообщения с текстом и отвечает в нём */
    private static JDialog answer(String message, int value) {
        // The message must match exactly, line breaks included, which also tells apart several
        // option dialogs open at the same time.
        JDialog dialog = (JDialog) waitWindow(w -> w instanceof JDialog
                && find((JDialog) w, JOptionPane.class, p -> message.equals(p.getMessage())) != null);
        // Setting the value on a JOptionPane closes the dialog it created and hands that value
        // back as the answer.
        onEdt(() -> find(dialog, JOptionPane.class, p -> true).setValue(value));
        // Returns only once the dialog has gone, so the next step sees the application's reaction
        // to the answer.
        waitFor(() -> !dialog.isShowing() ? true : null);
        return dialog;
    }

    /** Щелчок мышью: слушатели окон приложения ждут событие mouseClicked */
    private static void click(JComponent component, int clickCount) {
        // The click lands at point 5,5 inside the component with the left button. It is posted
        // with later in case the listener opens a modal window.
        later(() -> component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, clickCount, false, MouseEvent.BUTTON1)));
        // The empty blocking task waits until the posted click has been handled, unless it opened
        // a modal window.
        onEdt(() -> { });
    }

    private static JButton button(Container container, String text) {
        return find(container, JButton.class, b -> text.equals(b.getText()));
    }

    private static JMenuItem menuItem(JFrame frame, String text) {
        // Only the top-level items of each menu are searched; items inside submenus are not found.
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = frame.getJMenuBar().getMenu(i);
            for (Component item : menu.getMenuComponents()) {
                if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
                    return (JMenuItem) item;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search in which a parent is tested before its children, so the first match in
     * component order wins.
     */
    private static <T extends Component> T find(Container container, Class<T> type, Predicate<T> condition) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && condition.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, condition);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Window waitWindow(Predicate<Window> condition) {
        return waitFor(() -> {
            // Window.getWindows also lists hidden and disposed windows, so only showing ones are
            // tested.
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && condition.test(window)) {
                    return window;
                }
            }
            return null;
        });
    }

    /** Ждёт на потоке событий непустой результат, до 10 секунд */
    private static <T> T waitFor(Supplier<T> probe) {
        AtomicReference<T> result = new AtomicReference<>();
        // At most 200 tries with 50 ms pauses, about 10 seconds. The probe runs on the event
        // thread, so it may read component state directly.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            onEdt(() -> result.set(probe.get()));
            if (result.get() == null) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        // A timeout fails the test here instead of returning null to a caller that would then cast
        // or dereference it.
        assertNotNull(result.get(), "не дождались состояния окна");
        return result.get();
    }

    private static void later(Runnable action) {
        SwingUtilities.invokeLater(action);
    }

    private static void onEdt(Runnable action) {
        try {
            // Exceptions thrown by the action arrive wrapped by invokeAndWait and are rethrown
            // unchecked, so a failing action still fails the test.
            SwingUtilities.invokeAndWait(action);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

}
