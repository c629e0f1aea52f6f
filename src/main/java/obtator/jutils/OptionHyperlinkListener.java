/*
 * A link whose description matches a key of the map runs that ActionListener; any other link falls
 * back to the browser through the parent class.
 */
package obtator.jutils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.event.HyperlinkEvent;

/**
 * Runs the listener registered for the target of a clicked link; a link with no listener opens in
 * the browser.
 */
class OptionHyperlinkListener extends DefaultHyperlinkListener {

  private final Map<String, ActionListener> listeners;
  private final String message;

  OptionHyperlinkListener(MessageTextPane pane, Map<String, ActionListener> listeners, String message) {
    super(pane);
    this.listeners = listeners;
    this.message = message;
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent event) {
    if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
      return;
    }
    // The map is keyed by the href text as written, which also works for hrefs that are not URLs
    // and so have a null getURL.
    ActionListener listener = listeners.get(event.getDescription());
    if (listener == null) {
      Flags.logInfo("No option for link " + event.getDescription() + " in message " + message);
      // The parent opens the link only if it forms a URL; otherwise nothing happens beyond the log
      // line.
      super.hyperlinkUpdate(event);
      return;
    }
    // The pane is the event source, and the href text is the action command.
    listener.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, event.getDescription()));
  }
}
