/*
 * Checks that the bulletins page travels from the stub HTTPS server into the message panel and
 * that the panel's bridge carries messages both ways. The only visible trace of the bridge is what
 * NativeMessageProcessor logs, so an appender on that logger collects each formatted message. The
 * test fetches the page with an empty POST, shows the panel in a frame, loads the page, and waits
 * for a logged "loaded" event. It then sends a JSON text through the bridge and waits for that
 * text to be logged.
 */
package obtator.gstat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.WelcomeServer;

class GstatMessagePanelTest {

    @TempDir
    Path dir;

    @Test
    void bulletinsPageTalksThroughTheBridge() throws Exception {
        // The appender adds from whichever thread logs while the test thread polls, so the list
        // must tolerate concurrent reads and writes.
        List<String> received = new CopyOnWriteArrayList<>();
        AbstractAppender appender = new AbstractAppender("bridge", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                received.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        // The level is set to INFO so that messages at that level reach the appender whatever the
        // configured level is.
        Logger logger = (Logger) LogManager.getLogger(NativeMessageProcessor.class);
        logger.addAppender(appender);
        logger.setLevel(Level.INFO);
        JFrame[] frame = new JFrame[1];
        // Try-with-resources stops the server even when a wait times out; the server is given a
        // file in the per-test temp directory.
        try (WelcomeServer server = new WelcomeServer(0, new File(dir.toFile(), "stub.p12"))) {
            HttpsURLConnection connection = (HttpsURLConnection) new URL(server.getUrl() + "/bulletins").openConnection();
            // The connection uses the server's own client SSL context so that the handshake
            // succeeds against the stub's certificate.
            connection.setSSLSocketFactory(server.clientContext().getSocketFactory());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Closing the output stream with nothing written sends the POST with an empty body.
            connection.getOutputStream().close();
            String page = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

            GstatMessagePanel panel = new GstatMessagePanel();
            // The frame is built and shown on the event thread, and invokeAndWait makes sure it is
            // visible before the page is loaded.
            SwingUtilities.invokeAndWait(() -> {
                frame[0] = new JFrame();
                frame[0].add(panel);
                frame[0].pack();
                frame[0].setVisible(true);
            });
            panel.updateContent(page);
            // The page has finished loading only once a message containing "type":"loaded" shows
            // up in the log.
            waitFor(() -> received.stream().anyMatch(m -> m.contains("\"type\":\"loaded\"")));

            // The text sent to the web app must come back in a log line, which proves the round
            // trip through the bridge.
            panel.bridge.sendToWebApp("{\"text\":\"maintenance at 22:00\"}");
            waitFor(() -> received.stream().anyMatch(m -> m.contains("\"text\":\"maintenance at 22:00\"")));
        } finally {
            // Removing the appender stops later tests from adding to this list, and the frame is
            // disposed only if it was ever created.
            logger.removeAppender(appender);
            if (frame[0] != null) {
                SwingUtilities.invokeAndWait(frame[0]::dispose);
            }
        }
    }

    /**
     * Polls every 50 ms and fails with "timed out" once 20 seconds have passed without the
     * condition turning true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            assertTrue(System.nanoTime() < end, "timed out");
            Thread.sleep(50);
        }
    }
}
