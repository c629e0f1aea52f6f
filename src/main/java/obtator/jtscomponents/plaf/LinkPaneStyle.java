/*
 * Sets an HTML text pane to honour its component font and colour, then gives it the current
 * Label.font and Label.foreground from UIManager.
 */
package obtator.jtscomponents.plaf;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;

/**
 * Styles an HTML pane of links like the labels around it.
 */
public class LinkPaneStyle {

  public static void apply(JTextPane pane) {
    pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
    pane.setFont(UIManager.getFont("Label.font"));
    pane.setForeground(UIManager.getColor("Label.foreground"));
  }
}
