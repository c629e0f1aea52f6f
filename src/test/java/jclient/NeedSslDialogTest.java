/*
 * Tests the SSL prompt shown when a connection needs encryption. displayFor shows a NeedSslDialog,
 * and a later request while that dialog is showing only joins its listener list. The chosen action
 * then goes to every waiting listener before the dialog closes. The listeners here only record
 * their name and action in calls, which the assertions compare. After each test every window is
 * disposed and the static dialog list is cleared, so no dialog or listener carries into the next
 * test.
 */
package jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NeedSslDialogTest {

    /**
     * A CopyOnWriteArrayList is used because listeners run on the event thread while the test
     * thread reads the list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * The name tags each recorded call so that assertions can tell which request received which
     * action.
     */
    private LoginListener listener(String name) {
        return new LoginListener() {
            @Override
            public void onUserReconnectWithSsl() {
                calls.add(name + " reconnect");
            }

            @Override
            public void onUserTerminateLogin() {
                calls.add(name + " terminate");
            }
        };
    }

    private static NeedSslDialog showing() throws InterruptedException {
        // This polls every 50 ms for up to 10 s, which covers a dialog shown by an invokeLater
        // that has not run yet.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof NeedSslDialog && w.isShowing()) {
                    return (NeedSslDialog) w;
                }
            }
        }
        // It returns null on timeout, so the first test checks the result with assertNotNull
        // before using it.
        return null;
    }

    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            // Unlike LoginWindows.find, the text must match exactly. A null button text never
            // matches, since equals is called on the expected string.
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container && button((Container) child, text) != null) {
                return button((Container) child, text);
            }
        }
        return null;
    }

    @AfterEach
    void closeDialogs() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        // The dialog list is static, so without this a listener from one test would still be
        // waiting in the next.
        NeedSslDialog.getDialogs().clear();
    }

    @Test
    void reconnectCallsEveryWaitingListenerOnce() throws Exception {
        // invokeLater lets displayFor run without the test thread waiting on it, in case it does
        // not return while the dialog is open; showing() then polls for the result.
        SwingUtilities.invokeLater(() -> NeedSslDialog.displayFor(null, listener("api"), NeedSslDialog.ConnectionType.API, Boolean.TRUE));
        NeedSslDialog dialog = showing();
        assertNotNull(dialog);
        assertEquals("Use SSL Encryption", dialog.getTitle());
        // A second request while the dialog shows only adds its listener.
        SwingUtilities.invokeAndWait(() -> NeedSslDialog.displayFor(null, listener("fix"), NeedSslDialog.ConnectionType.FIX, Boolean.TRUE));
        SwingUtilities.invokeAndWait(() -> button(dialog.getContentPane(), "Reconnect using SSL").doClick());
        // The list is sorted because the order in which the two listeners are called is not what
        // this test checks.
        assertEquals(List.of("api reconnect", "fix reconnect"), calls.stream().sorted().toList());
        assertFalse(dialog.isDisplayable());
        // The click empties the static list, so a later request opens a fresh dialog.
        assertTrue(NeedSslDialog.getDialogs().isEmpty());
    }

    @Test
    void escapeOrExitEndsTheLoginAndReconnectIsOffWithoutSsl() throws Exception {
        SwingUtilities.invokeLater(() -> NeedSslDialog.displayFor(null, listener("api"), NeedSslDialog.ConnectionType.API, Boolean.FALSE));
        NeedSslDialog dialog = showing();
        // With Boolean.FALSE as the last argument the reconnect button is disabled; with null, as
        // below, it is enabled.
        assertFalse(button(dialog.getContentPane(), "Reconnect using SSL").isEnabled());
        SwingUtilities.invokeAndWait(() -> {
            JComponent root = dialog.getRootPane();
            // Escape is triggered through the root pane's bindings rather than a real key event,
            // so no focus is needed. The action bound under WHEN_IN_FOCUSED_WINDOW is fetched and
            // called with a null event.
            Object key = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
            root.getActionMap().get(key).actionPerformed(null);
        });
        assertEquals(List.of("api terminate"), calls);
        assertFalse(dialog.isDisplayable());

        // The first dialog has closed, so this request opens a new one. The calls list keeps the
        // earlier terminate and gains this one.
        SwingUtilities.invokeLater(() -> NeedSslDialog.displayFor(null, listener("fix"), NeedSslDialog.ConnectionType.FIX, null));
        NeedSslDialog second = showing();
        assertTrue(button(second.getContentPane(), "Reconnect using SSL").isEnabled());
        SwingUtilities.invokeAndWait(() -> button(second.getContentPane(), "Exit Application").doClick());
        assertEquals(List.of("api terminate", "fix terminate"), calls);
        assertFalse(second.isDisplayable());
    }
}
