/*
 * Checks both display modes of the message pane. Plain text is shown with its line endings
 * normalised and with no link handling. HTML text is rendered with an HTML kit whose links run the
 * listener registered under their description.
 */
package obtator.jutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLEditorKit;

import org.junit.jupiter.api.Test;

class MessageTextPaneTest {

  @Test
  void plainTextIsShownAsItIs() {
    MessageTextPane pane = new MessageTextPane("Line one\r\nLine two");

    // The CRLF pair comes back as a single newline.
    assertEquals("Line one\nLine two", pane.getText());
    assertEquals(0, pane.getHyperlinkListeners().length);
  }

  @Test
  void htmlLinksRunTheirOption() throws Exception {
    List<String> clicked = new ArrayList<>();
    ActionListener retry = e -> clicked.add(e.getActionCommand());
    MessageTextPane pane = new MessageTextPane("<html>Try <a href=\"retry\">again</a></html>", Map.of("retry", retry));

    assertTrue(pane.getEditorKit() instanceof HTMLEditorKit);
    // The document text drops the tags; after trimming, the first four characters are Try and a
    // space, which leaves the link text.
    assertEquals("again", pane.getDocument().getText(0, pane.getDocument().getLength()).trim().substring(4));
    // An ENTERED event must not trigger the action; only ACTIVATED does.
    pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ENTERED, null, "retry"));
    pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, "retry"));
    // A link whose description has no entry in the map is ignored, and nothing is thrown.
    pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, "other"));

    // The recorded action command equals the link's description, so a single retry entry means
    // exactly one activation of a known link.
    assertEquals(List.of("retry"), clicked);
  }
}
