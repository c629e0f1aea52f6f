/*
 * A Metal radio button UI shared by every radio button. It draws a RadioButtonIcon and leaves
 * focus to the floating focus effect: install gives the button a DefaultRenderer and the focus
 * listener, and uninstall removes both.
 */
package obtator.jtscomponents.plaf;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalRadioButtonUI;

import mivalia.DontObfuscate;

import obtator.jtscomponents.effect.FloatingFocusManager;

/**
 * Radio button UI that paints its own RadioButtonIcon whatever the look and feel; focus is shown
 * by the floating focus effect.
 */
public class LauncherRadioButtonUI extends MetalRadioButtonUI implements DontObfuscate {

  private static final LauncherRadioButtonUI INSTANCE = new LauncherRadioButtonUI();
  private static final Icon defaultIcon = new RadioButtonIcon();

  @SuppressWarnings("unused")
  public static ComponentUI createUI(JComponent c) {
    // One instance serves all buttons; it keeps no per-button state, because the renderer is
    // handed to FloatingFocusManager for each component.
    return INSTANCE;
  }

  @Override
  public void installUI(JComponent c) {
    super.installUI(c);
    FloatingFocusManager.setRenderer(c, new DefaultRenderer());
    FloatingFocusManager.installFocusListener(c);
  }

  @Override
  public void uninstallUI(JComponent c) {
    super.uninstallUI(c);
    FloatingFocusManager.uninstallFocusListener(c);
    // The renderer is cleared after the listener is removed, in the reverse of the install order.
    FloatingFocusManager.setRenderer(c, null);
  }

  /**
   * Left empty so that Metal's own focus rectangle is never drawn.
   */
  @Override
  protected void paintFocus(Graphics g, Rectangle t, Dimension d) {
  }

  @Override
  public Icon getDefaultIcon() {
    return defaultIcon;
  }
}
