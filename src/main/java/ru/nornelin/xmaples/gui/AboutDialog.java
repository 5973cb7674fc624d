/*
 * Shows an about window with the application icon, a title, a version label, a read-only
 * description and a close button. The constructor passes the parent and modality on, then
 * initComponents creates the components. It styles them from the shared XMapLes.guiFont, arranges
 * them with GroupLayout and packs the window. Clicking the close button disposes the dialog.
 */
package ru.nornelin.xmaples.gui;

import java.awt.Frame;

import ru.nornelin.xmaples.XMapLes;

/** Диалоговое окно: О приложении  */
public class AboutDialog extends javax.swing.JDialog {
    
    // Конструктор окна
    public AboutDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // Runs after super so the content pane already exists when the layout is installed.
        initComponents();
    }
    
    // <editor-fold defaultstate="collapsed" desc="Component initialization code">
    private void initComponents() {
        iconLabel = new javax.swing.JLabel();
        titleLabel = new javax.swing.JLabel();
        versionLabel = new javax.swing.JLabel();
        descriptionArea = new javax.swing.JTextArea();
        closeButton = new javax.swing.JButton();

        // Closing through the title bar disposes the window instead of only hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("О приложении");

        // The icon must be on the classpath at /icons/app_icon.png, because getResource finds it
        // there by absolute path.
        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/app_icon.png"))); // NOI18N
        iconLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        // Every font is derived from the shared guiFont with its own style and size, so changing
        // guiFont restyles the whole dialog.
        titleLabel.setFont(XMapLes.guiFont.deriveFont(java.awt.Font.BOLD, 20));
        titleLabel.setText("XMapLes");

        versionLabel.setFont(XMapLes.guiFont.deriveFont(java.awt.Font.PLAIN, 13));
        versionLabel.setText("Версия: 0.1 beta");

        // Not editable and disabled, so the text cannot be changed or focused.
        descriptionArea.setEditable(false);
        descriptionArea.setColumns(20);
        descriptionArea.setFont(XMapLes.guiFont.deriveFont(java.awt.Font.PLAIN, 14));
        // Lines wrap at word boundaries because of setWrapStyleWord below.
        descriptionArea.setLineWrap(true);
        descriptionArea.setRows(5);
        descriptionArea.setText("Приложение для формирования электронных документов в формате XML.\n\nАвтор: Пётр Сидоров\n\nСайт: project-site.example");
        descriptionArea.setWrapStyleWord(true);
        // While disabled, the text is drawn in black rather than the look-and-feel's disabled
        // colour.
        descriptionArea.setDisabledTextColor(new java.awt.Color(0, 0, 0));
        descriptionArea.setEnabled(false);
        // Margin of 2 top, 0 left, 2 bottom and 6 right pixels around the text.
        descriptionArea.setMargin(new java.awt.Insets(2, 0, 2, 6));

        closeButton.setFont(XMapLes.guiFont.deriveFont(java.awt.Font.PLAIN, 13));
        closeButton.setText("Закрыть");
        closeButton.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        // Listens for mouse clicks, so activating the button from the keyboard does not reach this
        // handler.
        closeButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                closeButtonMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the icon is fixed at 146 pixels, followed by a column holding the texts,
        // with a 325-pixel description and the button pushed to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(iconLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 146, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(closeButton))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(titleLabel)
                            .addComponent(descriptionArea, javax.swing.GroupLayout.PREFERRED_SIZE, 325, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(versionLabel))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically, the icon spans the full height while the title, version, a 24-pixel gap, the
        // 141-pixel description and the button stack down the right column.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(iconLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(titleLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(versionLabel)
                        .addGap(24, 24, 24)
                        .addComponent(descriptionArea, javax.swing.GroupLayout.PREFERRED_SIZE, 141, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(closeButton)
                        .addGap(0, 5, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes that the layout computes.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    // При клике на "Закрыть"
    private void closeButtonMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_closeButtonMouseClicked
        // Releases the window; this dialog instance is not shown again afterwards.
        dispose();
    }//GEN-LAST:event_closeButtonMouseClicked

    /* Компоненты окна */
    private javax.swing.JButton closeButton;
    private javax.swing.JTextArea descriptionArea;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JLabel versionLabel;
    private javax.swing.JLabel titleLabel;
    
}
