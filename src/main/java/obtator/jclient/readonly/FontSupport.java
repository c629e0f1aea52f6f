package obtator.jclient.readonly;

import java.awt.Font;

import javax.swing.JComponent;

import obtator.UiScale;
import obtator.trader.common.ComponentUtils;

/**
 * Gives a component its font at the user's scale and keeps the look and feel from changing it.
 */
public class FontSupport {

  public static void applyFont(JComponent component, Font font) {
    ComponentUtils.protectFont(component);
    component.setFont(font.deriveFont(font.getSize2D() * UiScale.getScaleFactor()));
  }
}
