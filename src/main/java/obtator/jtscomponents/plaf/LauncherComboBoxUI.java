/*
 * A Metal combo box UI that installs the floating focus listener, uses a TextFieldComboBoxEditor,
 * and replaces the enterPressed action with a ComboEnterAction. The static getters expose the
 * protected popup, combo box and editor fields to other classes in this package.
 */
package obtator.jtscomponents.plaf;

import java.awt.Component;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

import mivalia.DontObfuscate;

import obtator.jtscomponents.effect.FloatingFocusManager;

/**
 * Combo box UI with a borderless editor, Enter handled by ComboEnterAction and the floating focus
 * effect.
 */
public class LauncherComboBoxUI extends MetalComboBoxUI implements DontObfuscate {

  @SuppressWarnings("unused")
  public static ComponentUI createUI(JComponent c) {
    // Each combo box gets its own UI, because the UI keeps its combo box, popup and editor in
    // fields.
    return new LauncherComboBoxUI();
  }

  @Override
  public void installUI(JComponent c) {
    super.installUI(c);
    FloatingFocusManager.installFocusListener(c);
  }

  @Override
  public void uninstallUI(JComponent c) {
    FloatingFocusManager.uninstallFocusListener(c);
    super.uninstallUI(c);
  }

  @Override
  protected ComboBoxEditor createEditor() {
    return new TextFieldComboBoxEditor();
  }

  @Override
  protected void installKeyboardActions() {
    super.installKeyboardActions();
    // An entry in the combo box's own action map overrides the entry with the same key in the UI's
    // parent map, so Enter runs ComboEnterAction.
    comboBox.getActionMap().put("enterPressed", new ComboEnterAction(new ComboBoxUiAccess()));
  }

  static ComboPopup getPopup(LauncherComboBoxUI ui) {
    return ui.popup;
  }

  static JComboBox getComboBox(LauncherComboBoxUI ui) {
    return ui.comboBox;
  }

  static Component getEditorField(LauncherComboBoxUI ui) {
    return ui.editor;
  }
}
