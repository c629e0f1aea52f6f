/*
 * Builds Swing components that behave like HTML links: a flat button showing underlined HTML text,
 * and two read-only HTML panes whose activated hyperlinks become ActionEvents for the caller's
 * listener. A single shared instance is handed out. The factory holds no state of its own.
 */
package obtator.jtscomponents.html;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;

/**
 * Makes components that look and act like the links of an HTML page.
 */
public class HtmlButtonFactory {

  private static final HtmlButtonFactory INSTANCE = new HtmlButtonFactory();

  public static HtmlButtonFactory getInstance() {
    return INSTANCE;
  }

  /** A button drawn as underlined text with a hand cursor; a click runs the listener. */
  public JComponent createLinkButton(String text, ActionListener listener) {
    // The text is put into the HTML as given, so any markup in it is rendered rather than shown.
    // Dropping the border, fill, focus painting and margin leaves only the underlined text.
    JButton button = new JButton("<html><u>" + text + "</u></html>");
    button.setBorderPainted(false);
    button.setContentAreaFilled(false);
    button.setFocusPainted(false);
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    button.addActionListener(listener);
    return button;
  }

  /**
   * A read-only HTML text whose links work like buttons: a click on a link runs the listener with
   * the link's target as the command.
   */
  public JComponent createPanel(String html, ActionListener listener) {
    JEditorPane pane = new JEditorPane("text/html", html);
    pane.setEditable(false);
    // Links answer the mouse; the pane takes no keyboard focus from its window (Escape there).
    pane.setFocusable(false);
    pane.addHyperlinkListener(event -> {
      if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        // The pane is the event source and the link's description, its href as written, becomes
        // the action command; entered and exited events are ignored.
        listener.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, event.getDescription()));
      }
    });
    return pane;
  }

  /** An HTML pane whose links fire the listener with the link's target as the command. */
  public JTextPane createLinkPane(String html, ActionListener listener) {
    // Unlike createPanel, this pane stays focusable. The content type is set before the text, so
    // the text is parsed as HTML.
    JTextPane pane = new JTextPane();
    pane.setContentType("text/html");
    pane.setText(html);
    pane.setEditable(false);
    pane.addHyperlinkListener(event -> {
      if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        listener.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, event.getDescription()));
      }
    });
    return pane;
  }
}
