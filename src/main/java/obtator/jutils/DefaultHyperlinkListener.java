/*
 * Reacts to link clicks in a MessageTextPane by handing the link's URL to the desktop browser. The
 * pane is kept so that subclasses can name it as the source of their own events.
 */
package obtator.jutils;

import java.awt.Desktop;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens a clicked link of a message in the browser.
 */
class DefaultHyperlinkListener implements HyperlinkListener {

  final MessageTextPane pane;

  DefaultHyperlinkListener(MessageTextPane pane) {
    this.pane = pane;
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent event) {
    // Hover events (ENTERED, EXITED) are ignored. So is an href that does not parse as a URL, for
    // which getURL gives null.
    if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED || event.getURL() == null) {
      return;
    }
    try {
      // Failures such as an unsupported desktop or a bad URI syntax are logged with their stack
      // trace, and the message stays open.
      Desktop.getDesktop().browse(event.getURL().toURI());
    } catch (Exception ex) {
      Flags.logError("Unable to open link " + event.getURL(), ex);
    }
  }
}
