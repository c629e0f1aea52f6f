package jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jauthentication.SmsCodeDialog;
import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginConfig;
import obtator.ji18n.Messages;
import stubs.LoginServerStub;

/** The login window's and its dialogs' layout and texts as a user sees them (issue 20). */
class LoginWindowLayoutTest {

    @TempDir
    Path dir;

    private LoginServerStub server;
    private LoginWindow window;

    @BeforeEach
    void openWindow() throws Exception {
        server = new LoginServerStub(Paths.get("stubs/misc-urls.txt"), Paths.get("stubs/users.txt"));
        Files.writeString(dir.resolve("jts.ini"), "[Communication]\r\nPeer=127.0.0.1:" + server.start(0) + "\r\n");
        window = LoginWindows.open(LoginConfig.parse(new String[] {dir.toString()}), Launcher::initLookAndFeel);
        assertNotNull(window);
    }

    @AfterEach
    void close() throws Exception {
        LoginWindows.dispose();
        server.close();
    }

    private void logIn(String user, String password) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            window.getUsernameField().setText(user);
            window.getPasswordField().setText(password);
            window.getLoginButton().doClick();
        });
    }

    private static <T extends Window> T awaitWindow(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    @Test
    void theSmsCodeDialogFitsTheScreenAndItsButtonsShareTheWidestWidth() throws Exception {
        logIn("smsuser", "secret2");
        SmsCodeDialog dialog = awaitWindow(SmsCodeDialog.class);
        AbstractButton ok = LoginWindows.find(dialog, Messages.get("OK"));
        AbstractButton cancel = LoginWindows.find(dialog, Messages.get("Cancel"));
        assertTrue(dialog.getWidth() < 1000, "dialog width " + dialog.getWidth());
        assertEquals(ok.getPreferredSize().width, cancel.getPreferredSize().width);
        assertTrue(ok.getPreferredSize().width < 300, "button width " + ok.getPreferredSize().width);
    }
}
