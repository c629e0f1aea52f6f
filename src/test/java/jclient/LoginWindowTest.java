package jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginConfig;
import obtator.jclient.login.LoginParams;
import obtator.jclient.login.LoginUtils;
import obtator.jconnection.ConnectionHandler;
import obtator.jconnection.ConnectionSessions;
import obtator.jutils.MessageDialog;
import stubs.LoginServerStub;

class LoginWindowTest {

    @TempDir
    Path dir;

    private LoginServerStub server;
    private LoginWindow window;

    @BeforeEach
    void openWindow() throws Exception {
        server = new LoginServerStub(Paths.get("stubs/misc-urls.txt"), Paths.get("stubs/users.txt"));
        int port = server.start(0);
        Files.write(dir.resolve("jts.ini"), ("[Communication]\r\nPeer=127.0.0.1:" + port + "\r\n").getBytes());
        LoginParams params = LoginConfig.parse(new String[] {dir.toString()});
        SwingUtilities.invokeAndWait(Launcher::initLookAndFeel);
        SwingUtilities.invokeAndWait(Launcher::initLookAndFeel);
        SwingUtilities.invokeAndWait(new MainWindowOpener(params, LoginUtils.getCredentials(null, null), false));
        for (Window w : Window.getWindows()) {
            if (w instanceof LoginWindow && w.isShowing()) {
                window = (LoginWindow) w;
            }
        }
        assertNotNull(window);
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                for (WindowListener l : w.getWindowListeners()) {
                    w.removeWindowListener(l);
                }
                w.dispose();
            }
        });
        server.close();
    }

    private void logIn(String user, String password) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            window.getUsernameField().setText(user);
            window.getPasswordField().setText(password);
            window.getLoginButton().doClick();
        });
    }

    private static MessageDialog awaitMessage() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof MessageDialog && w.isShowing()) {
                    return (MessageDialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no message shown");
    }

    @Test
    void theLauncherOpensTheLoginWindowOnTheStandIn() throws Exception {
        assertTrue(window.isShowing());
        assertTrue(window.getLoginButton().isShowing());
        assertEquals("127.0.0.1", window.getLoginSettings().getConnection().getHostName());
    }

    @Test
    void theRightPasswordLogsIn() throws Exception {
        logIn("demo", "secret");
        for (int i = 0; i < 200 && !(ConnectionSessions.getCurrent() instanceof ConnectionHandler
                && ((ConnectionHandler) ConnectionSessions.getCurrent()).isConnected()); i++) {
            Thread.sleep(100);
        }
        assertTrue(((ConnectionHandler) ConnectionSessions.getCurrent()).isConnected());
        assertFalse(Files.exists(dir.resolve("loginFailFrequency.txt")));
    }

    @Test
    void aWrongPasswordShowsTheFailureAndCounts() throws Exception {
        logIn("demo", "wrong");
        MessageDialog failure = awaitMessage();
        SwingUtilities.invokeAndWait(failure::dispose);
        assertEquals("1", Files.readAllLines(dir.resolve("loginFailFrequency.txt")).get(1));
    }
}
