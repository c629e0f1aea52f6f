/*
 * Configures a JTextPane once, at construction: text, border and font are set, editing is turned
 * off, and the pane is made non-opaque so its parent's background shows through.
 */
package obtator.jclient;

import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.border.Border;

/**
 * Read-only text that wraps at the width it is given.
 */
class WrappedTextPane extends JTextPane {

   WrappedTextPane(String text, Border border, Font font) {
      setText(text);
      setBorder(border);
      setFont(font);
      setEditable(false);
      setOpaque(false);
   }
}
