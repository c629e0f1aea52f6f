/*
 * Builds small dialog pieces: a help text area that looks like a label, and a horizontal gap taken
 * from ComponentUtils.
 */
package obtator.trader.common;

import java.awt.Component;

import javax.swing.JTextArea;
import javax.swing.UIManager;

import obtator.trader.common.tag.LocalizedText;

/**
 * Small standard pieces of dialogs.
 */
public class Widgets {

  /** A read-only, wrapping text of the given width in columns. */
  public static JTextArea createHelpTextArea(LocalizedText text, int columns) {
    // Zero rows lets the height follow the wrapped text; the text is read once here, so a later
    // locale change does not update it.
    JTextArea area = new JTextArea(text.getText(), 0, columns);
    area.setEditable(false);
    area.setFocusable(false);
    area.setLineWrap(true);
    area.setWrapStyleWord(true);
    // The label font keeps the area from looking like an input.
    area.setFont(UIManager.getFont("Label.font"));
    return area;
  }

  public static Component createGap() {
    return ComponentUtils.createSmallHGap();
  }
}
