/*
 * Shows a modal form for editing one feature's attributes. For each attribute, in list order, it
 * adds a label and one input widget to a panel inside a vertical scroll pane. The widget is a text
 * field, a combo box of enum units, a number spinner or an OKTMOField. When the user clicks
 * "Записать", the dialog walks the panel's components in that same order and writes each widget's
 * value back as a string to the attribute at the matching index. It then adds the feature to the
 * project if the project lacks it and asks the parent frame to refresh its tree. Cancel closes the
 * dialog without writing anything.
 */
package ru.nornelin.xmaples.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import ru.nornelin.xmaples.XMapLes;
import ru.nornelin.xmaples.features.FeatureAttribute;
import ru.nornelin.xmaples.features.NGPFeature;
import ru.nornelin.xmaples.projects.NGPProject;
import ru.nornelin.xmaples.utils.EnumUnit;
import ru.nornelin.xmaples.utils.Enumeration;

public class NGPFeatureDialog extends JDialog {

    /**
     * Both layout objects are built in the constructor after initComponents, and initWidgets fills
     * the panel.
     */
    private final FlowLayout widgetsLayout;
    private final JPanel widgetsPanel;
    /**
     * Its attribute list fixes the order of the widgets, and recording writes values back into it
     * by position.
     */
    private final NGPFeature feature;
    private final NGPProject project;

    public NGPFeatureDialog(Frame parent, NGPFeature feature, NGPProject project) {
        // The dialog is modal. Recording casts the parent to NGPProjectFrame, so a parent of any
        // other Frame type fails there.
        super(parent, true);
        this.feature = feature;
        this.project = project;
        // initComponents must run first, because it creates scrollPane, which is used below.
        // widgetsPanel must exist before initWidgets adds to it.
        initComponents();
        widgetsPanel = new JPanel();
        widgetsPanel.setPreferredSize(new Dimension(694,
                20 + feature.getAttributes().size() * 42 + 12 * (feature.getAttributes().size() - 1)));
        widgetsLayout = new FlowLayout();
        widgetsLayout.setAlignment(FlowLayout.LEFT);
        widgetsLayout.setVgap(6);
        widgetsPanel.setLayout(widgetsLayout);
        // Each wheel notch or arrow click scrolls 15 px instead of the default 1 px.
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);
        initWidgets();
        scrollPane.setViewportView(widgetsPanel);
        setLocationRelativeTo(null); //устанавливаем положение диалогового окна по центру экрана
    }

    private void initComponents() {
        cancelButton = new JButton();
        recordButton = new JButton();
        warningLabel = new JLabel();
        scrollPane = new JScrollPane();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Редактирование карточки документа");
        setMaximumSize(new Dimension(734, 500));
        setPreferredSize(new Dimension(734, 500));
        setResizable(false);
        setSize(new Dimension(734, 500));

        cancelButton.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));
        cancelButton.setText("Отмена");
        cancelButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        cancelButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                cancelButtonMouseClicked(evt);
            }
        });

        recordButton.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));
        recordButton.setText("Записать");
        recordButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        recordButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                recordButtonMouseClicked(evt);
            }
        });

        warningLabel.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));
        warningLabel.setText("* поля, отмеченные звездочкой, обязательны к заполнению");

        // There is no horizontal scroll bar, because every widget is sized to fit the 694 px panel
        // width.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setPreferredSize(new Dimension(710, 448));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(warningLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 104, Short.MAX_VALUE)
                                                .addComponent(recordButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(cancelButton)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE)
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(cancelButton)
                                        .addComponent(recordButton)
                                        .addComponent(warningLabel))
                                .addContainerGap())
        );

        pack();
    }

    private void cancelButtonMouseClicked(MouseEvent evt) {
        dispose();
    }

    /**
     * Labels are skipped, and each recognized input widget advances i once. Because initWidgets
     * adds exactly one label and one widget per attribute, the i-th input matches the i-th
     * attribute. For attributes [text, combo], the components are [label, JTextField, label,
     * JComboBox], and i is 0 for the field and 1 for the combo. Matching is by exact simple class
     * name. Disabled widgets are read too, so they write back their initial value.
     */
    private void recordButtonMouseClicked(MouseEvent evt) {
        int i = 0;
        for (Component widget : widgetsPanel.getComponents()) {
            String componentClass = widget.getClass().getSimpleName();
            if (componentClass.equals("JLabel"))
                continue;
            if (componentClass.equals("JComboBox")) { //если проверяется поле, представленное выпадающим списком
                //устанавливаем атрибутивное значение, соответствующее номеру выбранной строки
                feature.getAttributes().get(i).setValue(String.valueOf(((EnumUnit)((JComboBox) widget).getSelectedItem()).getCode()));
                i++;
            }
            if (componentClass.equals("JTextField") || componentClass.equals("OKTMOField")) {
                //устанавливаем значение атрибута, которое представлено текстовым полем
                feature.getAttributes().get(i).setValue(((JTextField) widget).getText());
                i++;
            }
            if (componentClass.equals("JSpinner")) {
                // An integer spinner writes a value such as "5", and a double spinner writes a
                // value such as "3.0". parseInt and parseDouble in initWidgets read these back.
                feature.getAttributes().get(i).setValue(((JSpinner) widget).getValue().toString());
                i++;
            }
        }
        // A new feature is added and passed to the tree update. A feature already in the project
        // only triggers a refresh with null.
        if (!project.containsFeature(feature)) {
            //добавляем объект в проект
            project.addFeatureToProject(feature);
            //обновляем представлениие проекта, чтобы отразить его новое состояние
            ((NGPProjectFrame)getParent()).updateTreeView(feature);
        } else {
            ((NGPProjectFrame)getParent()).updateTreeView(null);
        }
        //закрываем диалоговое окно (редактирование карточки)
        dispose();
    }

    /**
     * For each attribute, adds a label to the panel and then one widget chosen by its widget type.
     * Both are 690 px wide inside the 694 px panel, so FlowLayout puts each one on its own row.
     */
    private void initWidgets() {
        for (FeatureAttribute attribute : feature.getAttributes()) {
            JComponent component = null;

            JLabel newLabel;
            if (attribute.isRequired()) {
                newLabel = new JLabel("* " + attribute.getAlias());
            } else {
                newLabel = new JLabel(attribute.getAlias());
            }
            newLabel.setPreferredSize(new Dimension(690, 17));
            newLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
            newLabel.setFont(XMapLes.guiFont.deriveFont(Font.BOLD, 12));
            // The tooltip tests the full label text, including any "* " prefix. A required alias
            // of 82 characters gives 84, so it gets a tooltip.
            if (newLabel.getText().length() > 83)
                newLabel.setToolTipText(attribute.getAlias());
            widgetsPanel.add(newLabel);

            //добавляемый компонент является текстовым полем
            if (attribute.getWidgetType() == FeatureAttribute.WIDGET_TYPE_TEXT_FIELD) {
                component = new JTextField();
                ((JTextField)component).setText(attribute.getValue());
            }
            //добавляемый компонент является выпадающим списком (ComboBox)
            if (attribute.getWidgetType() == FeatureAttribute.WIDGET_TYPE_COMBO_BOX) {
                Enumeration domen = NGPProject.getReferenceByName(attribute.getDomenRef());
                component = new JComboBox<>(domen.getEnumUnits().toArray());
                component.setCursor(new Cursor(Cursor.HAND_CURSOR));
                ((JComboBox<EnumUnit>) component).setSelectedItem(domen.getUnitByCode(Integer.parseInt(attribute.getValue())));
            }

            //добавляемый компонент является числовым счётчиком (Spinner)
            if (attribute.getWidgetType() == FeatureAttribute.WIDGET_TYPE_SPINNER) {
                component = new JSpinner();
                SpinnerNumberModel spinnerModel = null;
                //целочисленный атрибут
                if (attribute.getType() == FeatureAttribute.TYPE_INTEGER) {
                    // Integer attributes range from 0 to 1,000,000 in steps of 1. Double
                    // attributes range from 0 to 1e9 in steps of 0.1. In both cases the stored
                    // value must parse and lie in that range.
                    spinnerModel = new SpinnerNumberModel(Integer.parseInt(attribute.getValue()),0,1000000,1);
                }
                //дробный атрибут
                if (attribute.getType() == FeatureAttribute.TYPE_DOUBLE) {
                    spinnerModel = new SpinnerNumberModel(Double.parseDouble(attribute.getValue()), 0, 1e9, 0.1);
                }
                ((JSpinner) component).setModel(spinnerModel);
            }

            //добавляемый компонент является полем ОКТМО
            if (attribute.getWidgetType() == FeatureAttribute.WIDGET_TYPE_FORMATTED_TEXT_FIELD) {
                component = new OKTMOField();
                ((OKTMOField)component).setText(attribute.getValue());
            }

            // A read-only attribute is shown disabled, but it is still read and written back on
            // record.
            if (!attribute.isChangeable()) {
                component.setEnabled(false);
            }

            component.setFont(XMapLes.guiFont.deriveFont(Font.PLAIN, 13));
            component.setPreferredSize(new Dimension(690, 25));

            widgetsPanel.add(component);

        }
        // Resizes the dialog after the panel has been filled.
        pack();
    }

    private JButton cancelButton;
    private JButton recordButton;
    private JScrollPane scrollPane;
    private JLabel warningLabel;

}
