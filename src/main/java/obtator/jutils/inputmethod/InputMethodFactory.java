/*
 * A single method installs input handling on a text field and returns that same field.
 */
package obtator.jutils.inputmethod;

import javax.swing.JTextField;

/**
 * Attaches an input method to a text field and returns the field.
 */
public interface InputMethodFactory
{
	JTextField install(JTextField textField);
}
