package obtator.jutils;

import java.awt.event.ActionListener;
import java.io.StringReader;
import java.util.Map;

import javax.swing.JTextPane;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * JTextPane that displays a message.  Messages starting with "<html>" are
 * rendered as HTML, other messages as plain text.
 */
public class MessageTextPane extends JTextPane
{
    public static final int PREFERRED_WIDTH = 500;
    private boolean htmlLoaded = false;
    private final HyperlinkListener hyperlinkListener = new DefaultHyperlinkListener(this);

    public MessageTextPane(String text)
    {
        this(text, null);
    }

    /**
     * Constructor accepting as input a plain or html text.  HTML text is
     * rendered using the HTMLEditorKit.  If hyperlinkResources is provided,
     * then the hyperlinks of the HTML text are handled by these listeners.
     */
    public MessageTextPane(String text, Map<String, ActionListener> hyperlinkResources)
    {
        String content = text;
        // Only text starting exactly with "<html>" (lowercase, no leading space) is treated as
        // HTML; null counts as plain text.
        boolean isHtml = content != null && content.startsWith("<html>");
        if (!isHtml) {
            // don't use HTMLEditorKit for normal messages
            setText(AppSettings.formatText(text));
            // Plain messages return early and get no hyperlink listener.
            return;
        } else {
            setEditorKit(new HTMLEditorKit());
            // Makes the HTML use the component's font and colours set later by the list panel.
            putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
            loadHtml(this, text);
        }

        // hyperlink listener, preferring the given option listeners
        HyperlinkListener hyperlinkListener = this.hyperlinkListener;
        // The option listener replaces the default one; an empty map counts as absent.
        if (hyperlinkResources != null && !hyperlinkResources.isEmpty()) {
            hyperlinkListener =
                new OptionHyperlinkListener(this, hyperlinkResources, text);
        }
        addHyperlinkListener(hyperlinkListener);
    }

    private void loadHtml(final JTextPane ce, final String htmlString)
    {
        StringReader fileReader = new StringReader(htmlString);
        try {
            ce.read(fileReader, new HTMLDocument());
        }
        catch (Exception ex) {
            // A parse failure is logged and the pane stays usable with whatever was read.
            Flags.logError("Unable to load message document", ex);
        }
    }

    static boolean isHtmlLoaded(MessageTextPane pane)
    {
        return pane.htmlLoaded;
    }

    static boolean setHtmlLoaded(MessageTextPane pane, boolean loaded)
    {
        pane.htmlLoaded = loaded;
        return loaded;
    }
}
