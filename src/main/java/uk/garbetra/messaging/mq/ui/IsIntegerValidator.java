/*
 * Input verifier that accepts a component only while a given text field parses as an int;
 * otherwise it shows the message in an error dialog over the parent and returns false, so Swing
 * keeps the focus.
 */
package uk.garbetra.messaging.mq.ui;

import java.awt.Component;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Accepts a field that holds a whole number; otherwise shows the message and keeps the focus.
 */
public class IsIntegerValidator extends InputVerifier {

    private Component parent = null;
    private JTextField field = null;
    private String message = null;

    public IsIntegerValidator(Component parent, JTextField field, String message) {
        this.parent = parent;
        this.field = field;
        this.message = message;
    }

    @Override
    public boolean verify(JComponent input) {
        try {
            // Empty text and values beyond the int range also throw NumberFormatException, so both
            // are refused.
            Integer.parseInt(field.getText());
            return true;
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

}
