/*
 * Runs a bare server socket that closes the first connection and reads the second until it ends,
 * never writing back, then opens the login window and logs in. The test polls for a MessageDialog
 * and checks that its texts, gathered by text, report that the server did not answer in time. The
 * finally block removes every window's listeners and then disposes the window.
 */
package jclient;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginConfig;
import obtator.jclient.login.LoginUtils;
import obtator.jutils.MessageDialog;

class LoginTimeoutTest {

    @TempDir
    Path dir;

    /** A server that takes the connect request and never answers: the login ends after the auth time-out. */
    @Test
    void aSilentServerEndsTheLoginAfterTheAuthTimeout() throws Exception {
        // Port 0 picks a free port; closing the socket at the end makes the thread's pending
        // accept throw, and the catch absorbs that.
        try (ServerSocket server = new ServerSocket(0)) {
            // The misc-URLs request before the login is refused at once; the login is never answered.
            Thread silent = new Thread(() -> {
                try {
                    server.accept().close();
                    try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
                        // read returns -1 only when the client closes, so this loop holds the
                        // login open without ever replying.
                        while (in.read() >= 0) {
                            // reads and never answers
                        }
                    }
                } catch (Exception e) {
                    // closed at the end of the test
                }
            });
            // A daemon thread cannot keep the JVM running while it is still blocked.
            silent.setDaemon(true);
            silent.start();
            Files.write(dir.resolve("jts.ini"), ("[Communication]\r\nPeer=127.0.0.1:" + server.getLocalPort() + "\r\n").getBytes());
            SwingUtilities.invokeAndWait(Launcher::initLookAndFeel);
            // invokeAndWait runs the opener on the event thread and returns only after it has run.
            SwingUtilities.invokeAndWait(new MainWindowOpener(LoginConfig.parse(new String[] {dir.toString()}),
                    LoginUtils.getCredentials(null, null), false));
            LoginWindow window = null;
            // The last showing LoginWindow in getWindows order is the one used.
            for (Window w : Window.getWindows()) {
                if (w instanceof LoginWindow && w.isShowing()) {
                    window = (LoginWindow) w;
                }
            }
            assertNotNull(window);
            LoginWindow login = window;
            SwingUtilities.invokeAndWait(() -> {
                login.getUsernameField().setText("demo");
                login.getPasswordField().setText("secret");
                login.getLoginButton().doClick();
            });
            MessageDialog failure = null;
            // Polls up to 900 times at 100 ms, about 90 seconds, so the wait must outlast the auth
            // time-out.
            for (int i = 0; i < 900 && failure == null; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof MessageDialog && w.isShowing()) {
                        failure = (MessageDialog) w;
                    }
                }
                Thread.sleep(100);
            }
            assertNotNull(failure);
            assertTrue(text(failure).contains("did not answer in time"));
        } finally {
            // Listeners are removed before dispose so that closing the windows runs none of their
            // handlers.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    for (WindowListener l : w.getWindowListeners()) {
                        w.removeWindowListener(l);
                    }
                    w.dispose();
                }
            });
        }
    }

    /**
     * Collects the texts of labels and text components depth-first; every child that is a
     * container, labels included, is searched too.
     */
    private static String text(Container c) {
        StringBuilder all = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof JTextComponent) {
                all.append(((JTextComponent) child).getText());
            } else if (child instanceof javax.swing.JLabel) {
                all.append(((javax.swing.JLabel) child).getText());
            }
            if (child instanceof Container) {
                all.append(text((Container) child));
            }
        }
        return all.toString();
    }
}
