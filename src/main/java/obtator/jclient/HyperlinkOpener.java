/*
 * Opens the MiscUrls SDSA_AD address with the owning panel as argument, and only when a link is
 * activated; entered and exited events are ignored, and the same address opens whichever link was
 * clicked.
 */
package obtator.jclient;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import obtator.trader.common.url.MiscUrls;

class HyperlinkOpener
  implements HyperlinkListener
{
  final HtmlPanel owner;

  HyperlinkOpener(HtmlPanel paramHtmlPanel)  {
    this.owner = paramHtmlPanel;
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent paramHyperlinkEvent)
  {
    if (paramHyperlinkEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
      MiscUrls.SDSA_AD.open(this.owner);
  }
}
