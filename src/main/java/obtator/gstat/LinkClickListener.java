package obtator.gstat;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

import obtator.jutils.AppSettings;
import obtator.jutils.BrowserLauncher;

/**
 * Catches clicks on links and opens the link target through {@link BrowserLauncher}
 * instead of navigating inside the page.
 *
 */
class LinkClickListener implements EventListener {

    /**
     * Recover the link and start {@link BrowserLauncher#openUrl(String, boolean)}.
     * Empty links are ignored and "javascript:" links are only suppressed.
     * Exceptions are logged if the link cannot be opened.
     * @param evt - the Event passed
     */
    @Override
    public void handleEvent(Event evt) {
        final Element el = (Element) evt.getTarget();
        final String link = el.getAttribute("HREF");
        // A null or empty link is ignored without preventing the default action.
        if (!AppSettings.isNotEmpty(link)) {
            return;
        }
        if (link.startsWith("javascript:")) {
            evt.preventDefault();
            return;
        }
        // Default navigation is prevented whether or not the browser opens, so the page keeps its
        // content.
        AppSettings.runAsync(() -> openLink(link));
        evt.preventDefault();
    }

    private static void openLink(String link) {
        try {
            BrowserLauncher.openUrl(link, true);
        } catch (IOException ex) {
            // Only IOException is caught, and it is only logged.
            GstatMessagePanel.getLogger().catching(ex);
        }
    }
}
