/*
 * Supplies the one font used for running text in panels by reading the look and feel's
 * "Label.font" entry on every call, so later calls follow a look-and-feel change.
 */
package obtator.trader.common;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * Shared looks of the panels' texts.
 */
public final class Panels {

  private Panels() {
  }

  /** The font of running text in panels. */
  public static Font getTextStyle() {
    return UIManager.getFont("Label.font");
  }
}
