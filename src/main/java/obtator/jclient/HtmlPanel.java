/*
 * A panel with a read-only HTML notice above a separator, where link clicks go to a
 * HyperlinkOpener built for this panel.
 */
package obtator.jclient;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;

/**
 * An HTML notice with the separator below it; a click on its link opens the SDSA_AD page.
 */
public class HtmlPanel extends JPanel {

   public HtmlPanel(String html, Border border, JSeparator separator) {
      super(new BorderLayout());
      setOpaque(false);
      JEditorPane pane = new JEditorPane("text/html", html);
      // Not editable, because JEditorPane only fires hyperlink events for a read-only pane.
      pane.setEditable(false);
      // Not opaque, like the panel, so the parent's background shows through the text.
      pane.setOpaque(false);
      pane.setBorder(border);
      pane.addHyperlinkListener(new HyperlinkOpener(this));
      add(pane, BorderLayout.CENTER);
      // The separator goes below the notice.
      add(separator, BorderLayout.SOUTH);
   }
}
