/*
 * Opens the login window three times and ends it three ways: Cancel, a window-closing event and a
 * fatal error. Each time it checks the exit status that LoginWindows.EXITS collects, which is 0 in
 * every case. The class-wide recordExits and allowExits calls bracket every test. Each window
 * reads a jts.ini in a temporary directory, which points it at a LoginServerStub. A fourth window
 * logs in first, so the fatal error must also shut down the login's connection before the fourth
 * exit is counted.
 */
package jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginConfig;
import obtator.jclient.login.LoginParams;
import obtator.jconnection.ConnectionHandler;
import obtator.jconnection.ConnectionSessions;
import obtator.jutils.MessageDialog;
import stubs.LoginServerStub;

/** Cancel, closing the window and a fatal error end the program as the window says. */
class LoginWindowExitTest {

    @TempDir
    Path dir;

    /**
     * Runs once before any test, so each exit the windows trigger is collected in
     * LoginWindows.EXITS for the assertions below.
     */
    @BeforeAll
    static void recordExits() {
        LoginWindows.recordExits();
    }

    @AfterAll
    static void allowExits() {
        LoginWindows.allowExits();
    }

    @AfterEach
    void close() throws Exception {
        // Disposes whatever LoginWindows opened, so the next test starts with no login window or
        // dialog left showing.
        LoginWindows.dispose();
    }

    /**
     * Polls every 100 ms, for at most 200 rounds (about 20 s), until EXITS holds at least count
     * entries. It returns quietly on timeout, and the following assertEquals on EXITS then reports
     * the shortfall.
     */
    private static void awaitExits(int count) throws InterruptedException {
        for (int i = 0; i < 200 && LoginWindows.EXITS.size() < count; i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Looks for a showing MessageDialog every 100 ms, for up to 20 s, and disposes the first one
     * found on the event thread; it fails the test if none appears.
     */
    private static void closeFatalError() throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof MessageDialog && w.isShowing()) {
                    SwingUtilities.invokeAndWait(w::dispose);
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no fatal error shown");
    }

    @Test
    void cancelClosingTheWindowAndAFatalErrorExitWithStatusZero() throws Exception {
        try (LoginServerStub server = new LoginServerStub(Paths.get("stubs/misc-urls.txt"), Paths.get("stubs/users.txt"))) {
            // start(0) returns the port the LoginServerStub listens on, and that port goes into
            // the Peer entry after the loopback address.
            Files.writeString(dir.resolve("jts.ini"), "[Communication]\r\nPeer=127.0.0.1:" + server.start(0) + "\r\n");
            LoginParams params = LoginConfig.parse(new String[] {dir.toString()});

            LoginWindow cancelled = LoginWindows.open(params, Launcher::initLookAndFeel);
            assertTrue(cancelled.getCancelButton().isShowing());
            // The click runs on the event thread, and invokeAndWait holds the test until Cancel's
            // handlers have run.
            SwingUtilities.invokeAndWait(cancelled.getCancelButton()::doClick);
            awaitExits(1);
            LoginWindow closed = LoginWindows.open(params, Launcher::initLookAndFeel);
            SwingUtilities.invokeAndWait(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
            awaitExits(2);
            LoginWindow failed = LoginWindows.open(params, Launcher::initLookAndFeel);
            // invokeLater lets the test thread go on to find and dispose the error dialog while
            // the call is still under way on the event thread.
            SwingUtilities.invokeLater(() -> failed.showFatalErrorAndExit("Fatal"));
            closeFatalError();
            awaitExits(3);
            // Cancel, closing and the fatal error each add exactly one entry, and all three are 0.
            assertEquals(List.of(0, 0, 0), LoginWindows.EXITS);

            // During a login the fatal error ends the login's session, then the program.
            LoginWindow loggingIn = LoginWindows.open(params, Launcher::initLookAndFeel);
            SwingUtilities.invokeAndWait(() -> {
                loggingIn.getUsernameField().setText("demo");
                loggingIn.getPasswordField().setText("secret");
                loggingIn.getLoginButton().doClick();
            });
            // Waits up to 20 s for the current session to be a ConnectionHandler that reports
            // connected, so the fatal error strikes during a live login.
            for (int i = 0; i < 200 && !(ConnectionSessions.getCurrent() instanceof ConnectionHandler
                    && ((ConnectionHandler) ConnectionSessions.getCurrent()).isConnected()); i++) {
                Thread.sleep(100);
            }
            SwingUtilities.invokeLater(() -> loggingIn.showFatalErrorAndExit("Fatal"));
            closeFatalError();
            // Gives the shutdown up to 20 s to drop the connection; the assertion below tells a
            // slow shutdown from none.
            for (int i = 0; i < 200 && ((ConnectionHandler) ConnectionSessions.getCurrent()).isConnected(); i++) {
                Thread.sleep(100);
            }
            assertFalse(((ConnectionHandler) ConnectionSessions.getCurrent()).isConnected(), "the login's session is shut down");
            awaitExits(4);
            assertEquals(List.of(0, 0, 0, 0), LoginWindows.EXITS);
        }
    }
}
