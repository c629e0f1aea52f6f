/*
 * Combo box editor whose text field comes from the overridable createField, which by default
 * returns a JTextField with no border.
 */
package obtator.jtscomponents.plaf;

import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

@SuppressWarnings("WeakerAccess")
public class TextFieldComboBoxEditor extends BasicComboBoxEditor {
    public TextFieldComboBoxEditor() {
        this.editor = createField();
    }

    protected JTextField createField() {
        JTextField tf = new JTextField();
        tf.setBorder(null);
        return tf;
    }
}
