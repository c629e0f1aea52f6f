/*
 * Starts the stub login server and opens the login window the way the launcher does once the misc
 * URLs arrive, then finds the demo button by its listener class. Two presses and a Yes select the
 * demo type, and the switch's second toggle picks paper. The login must then connect as user
 * options in paper mode, and that must be the only connect request the stub records.
 */
package jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginConfig;
import obtator.jclient.login.LoginUtils;
import obtator.jconnection.ConnectionHandler;
import obtator.jconnection.ConnectionSessions;
import obtator.ji18n.Messages;
import obtator.trader.common.url.MiscUrls;
import stubs.LoginServerStub;

/** "Try the demo" on a login server whose misc URLs offer the demo (wbDemo) and demo types, on the Paper side of the switch. */
class DemoLoginTest {

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        LoginWindows.dispose();
    }

    /**
     * Searches the component tree depth-first and returns the first button whose text and listener
     * class name both match. A null criterion matches anything, and no match gives null.
     */
    private static AbstractButton find(Container root, String text, String listener) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && (text == null || text.equals(((AbstractButton) c).getText()))
                    && (listener == null || Arrays.stream(((AbstractButton) c).getActionListeners())
                            .anyMatch(l -> l.getClass().getSimpleName().equals(listener)))) {
                return (AbstractButton) c;
            }
            // Buttons are containers too, so the search also goes inside them.
            AbstractButton found = c instanceof Container ? find((Container) c, text, listener) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void tryTheDemoLogsInAsTheFirstDemoTypeOfTheMiscUrlsInTheModeOfTheSwitch() throws Exception {
        try (LoginServerStub server = new LoginServerStub(Paths.get("stubs/misc-urls.txt"), Paths.get("stubs/users.txt"))) {
            Files.writeString(dir.resolve("jts.ini"), "[Communication]\r\nPeer=127.0.0.1:" + server.start(0) + "\r\n");
            SwingUtilities.invokeAndWait(Launcher::initLookAndFeel);
            // As the launcher starts: the window opens once the misc URLs are in.
            Object lock = new Object();
            NotifyingRunnable opener = new NotifyingRunnable(new MainWindowOpener(LoginConfig.parse(new String[] {dir.toString()}),
                    LoginUtils.getCredentials(null, null), false), lock);
            MiscUrls.requestMiscUrls(opener);
            synchronized (lock) {
                // Waits at most 100 times for 100 ms each and leaves as soon as opener.done is
                // true; the time-out bounds each wait even if no notify comes.
                for (int i = 0; i < 100 && !opener.done; i++) {
                    lock.wait(100);
                }
            }
            LoginWindow[] window = new LoginWindow[1];
            // If several login windows show, the last one in getWindows order is kept.
            SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof LoginWindow && w.isShowing()).forEach(w -> window[0] = (LoginWindow) w));
            // Matching by listener class rather than by text keeps the lookup independent of the
            // button's wording.
            AbstractButton demo = find(window[0].getContentPane(), null, "DemoLoginListener");

            // The first press turns the demo on, the second fills in the demo user and asks live or paper.
            SwingUtilities.invokeAndWait(demo::doClick);
            SwingUtilities.invokeAndWait(demo::doClick);
            // The demo type must be options before Yes is pressed; then the second toggle sets
            // paper and the login starts.
            SwingUtilities.invokeAndWait(() -> {
                assertEquals("options", window[0].getLoginFields().getSelectedDemoType().getTkLevel());
                find(window[0].getContentPane(), Messages.get("yes"), null).doClick();
                window[0].getTradingModeHandler().getSecondToggle().doClick();
                window[0].getLoginButton().doClick();
            });
            // Polls up to 200 times at 100 ms, about 20 seconds, until the current session is a
            // connected ConnectionHandler.
            for (int i = 0; i < 200 && !(ConnectionSessions.getCurrent() instanceof ConnectionHandler
                    && ((ConnectionHandler) ConnectionSessions.getCurrent()).isConnected()); i++) {
                Thread.sleep(100);
            }
            assertTrue(((ConnectionHandler) ConnectionSessions.getCurrent()).isConnected());
            // Exactly one connect request must arrive, from options with paper on.
            assertEquals(List.of("Connect request from options, paper=true"), server.getConnectRequests());
        }
    }
}
