/*
 * Input field for a code kept as a digit string: the formatter refuses any other text, a caret
 * listener cuts the text to 11 characters, and the focus handlers move the caret to the end and
 * refill an emptied field.
 */
package ru.nornelin.xmaples.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatter;

/**
 * Класс, описывающий поле для ввода кода ОКТМО.
 */
public class OKTMOField extends JFormattedTextField {

    /**
     * Конструктор класса OKTMOField.
     */
    public OKTMOField() {
        // Код хранится строкой из цифр, чтобы не терялись ведущие нули; другой текст не принимается.
        super(new DefaultFormatter() {
            {
                // Typed characters are inserted, not written over existing ones.
                setOverwriteMode(false);
            }

            @Override
            public Object stringToValue(String text) throws ParseException {
                // The empty string also matches, so an empty field is a valid value.
                if (!text.matches("\\d*")) {
                    throw new ParseException(text, 0);
                }
                return text;
            }
        });
        addCaretListener(e -> {
            JFormattedTextField textField = (JFormattedTextField) e.getSource();
            String text = textField.getText();
            if (text.length() > 11) {
                // Deferred because the caret event can arrive while the text is still being
                // changed; pasting 13 digits keeps the first 11.
                SwingUtilities.invokeLater(() -> textField.setText(text.substring(0, 11)));
            }
        });
        addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                JFormattedTextField textField = (JFormattedTextField) e.getSource();
                textField.setCaretPosition(textField.getText().length());
            }

            @Override
            public void focusLost(FocusEvent e) {
                JFormattedTextField textField = (JFormattedTextField) e.getSource();
                if (textField.getText().isEmpty()) {
                    // The refill happens on a later event-queue pass and puts eight zeros back
                    // into the field.
                    SwingUtilities.invokeLater(() -> textField.setText("00000000"));
                }
            }
        });
    }
}
