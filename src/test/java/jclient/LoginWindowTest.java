package jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

    @Test
    void theLauncherOpensTheLoginWindowOnTheStandIn() throws Exception {
        assertTrue(window.isShowing());
        assertTrue(window.getLoginButton().isShowing());
        assertEquals("127.0.0.1", window.getLoginSettings().getConnection().getHostName());
    }
}
