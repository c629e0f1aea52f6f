/*
 * A basic password field UI that adds the floating focus listener on install, unless the field
 * carries a SUPPRESS_FOCUS_EFFECT client property, and removes the listener on uninstall.
 */
package obtator.jtscomponents.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPasswordFieldUI;

import mivalia.DontObfuscate;

import obtator.jtscomponents.effect.FloatingFocusManager;

/**
 * Password field UI with the floating focus effect, unless the field carries
 * SUPPRESS_FOCUS_EFFECT.
 */
public class LauncherPasswordFieldUI extends BasicPasswordFieldUI implements DontObfuscate {

  @SuppressWarnings("unused")
  public static ComponentUI createUI(JComponent c) {
    // Each field gets its own instance, because the text UI keeps the component it is installed
    // on.
    return new LauncherPasswordFieldUI();
  }

  @Override
  public void installUI(JComponent c) {
    super.installUI(c);
    // Any non-null value of the property suppresses the effect, Boolean.FALSE included.
    if (c.getClientProperty(FloatingFocusManager.SUPPRESS_FOCUS_EFFECT) == null) {
      FloatingFocusManager.installFocusListener(c);
    }
  }

  @Override
  public void uninstallUI(JComponent c) {
    super.uninstallUI(c);
    // Uninstall removes the listener without checking the property.
    FloatingFocusManager.uninstallFocusListener(c);
  }
}
