/*
 * Checks that an account picked in AccountSelectionDialog is the one the stub server records. The
 * login for a user with two accounts is started with "Main" preset; the dialog is then found,
 * "Second" is selected and confirmed on the event thread, and the test waits for the request to
 * pass before reading the stub's chosen accounts.
 */
package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SecondFactorTest {

    @Test
    void accountChosenInTheDialogReachesTheServer() throws Exception {
        StandInAuth auth = new StandInAuth("multi", "secret3");
        // Two accounts make the selection dialog appear, and index 1 in its list is "Second".
        auth.request.setAccounts(List.of(new Account(0, 0, "Main", null), new Account(0, 0, "Second", null)));
        auth.request.setAccountName("Main");
        auth.request.sendQuery(1, auth, auth, null);
        answer(AccountSelectionDialog.class, dialog -> {
            find(dialog, JList.class).setSelectedIndex(1);
            AccountSelectionDialog.confirmFrom((AccountSelectionDialog) dialog);
        });
        // await does not fail on its own when time runs out; the assertion that follows is what
        // catches a login that never got the chosen account through.
        await(() -> auth.request.isPassed());
        assertTrue(StandInAuth.STUB.getChosenAccounts().contains("Second"));
    }

    /** Waits for the dialog to show, then answers it on the event thread. */
    private static void answer(Class<?> type, Consumer<Window> action) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < end) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    SwingUtilities.invokeAndWait(() -> action.accept(window));
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void await(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // Polls every 20 ms for up to 10 seconds, then flushes the event thread so that anything
        // the last step queued has run.
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(20);
        }
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static <T> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            // Disabled matches are skipped, but the search still goes into them as containers.
            if (type.isInstance(c) && c.isEnabled()) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
