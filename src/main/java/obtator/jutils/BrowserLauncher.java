/*
 * Opens a URL in the desktop's default browser through java.awt.Desktop. The report flag decides
 * whether a failure becomes an IOException for the caller or only a logged warning.
 */
package obtator.jutils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Opens web pages in the desktop's browser.
 */
public class BrowserLauncher {
    private static final Logger LOG = LogManager.getLogger(BrowserLauncher.class);

    /**
     * With report set, a page that cannot be opened is reported to the caller; otherwise it is only
     * logged.
     */
    public static void openUrl(String url, boolean report) throws IOException {
        try {
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                // Thrown inside the try so that a missing browser takes the same report-or-log
                // path as a malformed URL or a failed browse.
                throw new IOException("No browser to open " + url);
            }
            Desktop.getDesktop().browse(new URI(url));
        } catch (IOException | URISyntaxException | RuntimeException e) {
            if (report) {
                throw new IOException("Cannot open " + url, e);
            }
            LOG.warn("Cannot open {}: {}", url, e.toString());
        }
    }
}
