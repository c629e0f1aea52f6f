/*
 * Builds read-only HTML text panes whose activated links call an ActionListener, and wraps text as
 * a single link for such panes; one shared instance is handed out.
 */
package obtator.jtscomponents.html;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;

/**
 * Text panes that show a link and act when it is clicked.
 */
public final class HtmlPanes {

    private static final HtmlPanes INSTANCE = new HtmlPanes();

    public static HtmlPanes getInstance() {
        return INSTANCE;
    }

    /** The text as the link of a link pane. */
    public static String link(String text) {
        // The href is "#", so the action command the listener receives is "#" whatever the text
        // is.
        return "<html><a href=\"#\">" + text + "</a></html>";
    }

    /** A read-only HTML pane in the font whose links call the listener. */
    public JTextPane createLinkPane(String text, Font font, ActionListener listener) {
        JTextPane pane = new JTextPane();
        pane.setContentType("text/html");
        pane.setEditable(false);
        // Honouring display properties makes the HTML render in the font set next rather than the
        // HTML default. The content type is set before setText, so the text is parsed as HTML.
        pane.putClientProperty(JTextPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        pane.setFont(font);
        pane.setText(text);
        pane.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                listener.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, e.getDescription()));
            }
        });
        return pane;
    }
}
