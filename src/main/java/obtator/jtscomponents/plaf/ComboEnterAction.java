/*
 * Handles Enter on a combo box whose UI must be a LauncherComboBoxUI, since the UI is cast to that
 * type. With the popup open it commits the list's highlighted row, or else the trimmed editor text
 * of an editable box, and then closes the popup. With the popup closed and a visible editor it
 * re-applies the current selection.
 */
package obtator.jtscomponents.plaf;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;

class ComboEnterAction extends AbstractAction {
    private ComboEnterAction() {
    }

    /*
     * Invoked when the enter action occurs.
     * If the popup is visible, the currently selected item from the list
     * will be selected and the popup will be closed.
     */
    public void actionPerformed(ActionEvent e) {
        JComboBox box = (JComboBox) e.getSource();
        if (box.isEnabled()) {
            if (box.isPopupVisible()) {
                LauncherComboBoxUI ui = (LauncherComboBoxUI) box.getUI();
                int index = LauncherComboBoxUI.getPopup(ui).getList().getSelectedIndex();
                if (index != -1)
                    box.setSelectedIndex(index);
                else {
                    JComboBox comboBox = LauncherComboBoxUI.getComboBox(ui);
                    if (comboBox.isEditable()) {
                        // Text that is empty after trimming is not committed, so the selection
                        // stays unchanged.
                        String value = ((JTextField) LauncherComboBoxUI.getEditorField(ui)).getText().trim();
                        if (value.length() > 0) {
                            box.setSelectedItem(value);
                        }
                    }
                }
                box.hidePopup();
            } else {
                ComboBoxEditor editor = box.getEditor();
                if (editor == null)
                    return;
                if (editor.getEditorComponent().isVisible()) {
                    // Setting the same index again sends Enter through the combo box's own
                    // selection handling even though the choice does not change.
                    int index = box.getSelectedIndex();
                    if (index != -1)
                        box.setSelectedIndex(index);
                }
            }
        }
    }

    ComboEnterAction(ComboBoxUiAccess access) {
        this();
    }
}
