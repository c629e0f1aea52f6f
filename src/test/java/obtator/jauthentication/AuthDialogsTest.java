/*
 * Drives the authentication dialogs from a worker thread and answers them on the Swing event
 * thread. Each dialog call blocks until it has an answer, so it runs in a CompletableFuture while
 * the test polls the open windows for a showing LoginDialog. The test then fills that dialog's
 * text field and clicks one of its buttons. Helpers search the component tree depth first for the
 * field and the buttons.
 */
package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import obtator.jutils.LoginDialog;
import obtator.trader.common.tag.Tags;

class AuthDialogsTest {

    @Test
    void promptAsksAgainAfterABlankAnswerAndReturnsTheTypedCode() throws Exception {
        // supplyAsync is needed because showPromptDialog only returns once the user has answered;
        // running it on the test thread would block before any dialog could be found.
        CompletableFuture<AuthResult> answer = CompletableFuture.supplyAsync(() -> AuthDialogs.showPromptDialog(null, "Code", -1));
        // An answer of only spaces counts as blank, so the prompt opens again, and the second
        // dialog gets the real code.
        LoginDialog first = answerOpenDialog("   ");
        LoginDialog second = answerOpenDialog("123456");
        AuthResult result = answer.get(10, TimeUnit.SECONDS);
        // Comparing the two references proves the re-prompt is a new dialog instance and not the
        // first one shown again.
        assertTrue(first != second);
        assertFalse(result.isEmpty());
        assertEquals("123456", result.getText());

        // Closing the dialog is no answer.
        answer = CompletableFuture.supplyAsync(() -> AuthDialogs.showPromptDialog(null, "Code", -1));
        LoginDialog dialog = openDialog();
        // Disposing the dialog from code, with nothing typed or clicked, has to produce an empty
        // result and must not leave the future hanging.
        SwingUtilities.invokeAndWait(dialog::dispose);
        assertTrue(answer.get(10, TimeUnit.SECONDS).isEmpty());
    }

    @Test
    void loginDialogCancelGivesNoAnswerWhateverWasTyped() throws Exception {
        // Only the config object is needed here; the test checks nothing that depends on its
        // individual values.
        AuthConfig config = new AuthConfig(6, 10, false, false, false, false, false, false, false, null);
        CompletableFuture<AuthResult> answer = CompletableFuture.supplyAsync(() -> AuthDialogs.showLoginDialog(null, "Code", null, config));
        LoginDialog dialog = openDialog();
        SwingUtilities.invokeAndWait(() -> {
            find(dialog, JTextField.class).setText("123456");
            for (JButton button : buttons(dialog)) {
                // The button is chosen by its label, Tags.CONFIRM's text, and even with six digits
                // already typed the result is expected to be empty.
                if (button.getText().equals(Tags.CONFIRM.getText())) {
                    button.doClick();
                }
            }
        });
        assertTrue(answer.get(10, TimeUnit.SECONDS).isEmpty());
    }

    @Test
    void authWindowsCloseBeforeTheCallbackAndNothingToCloseRunsItAtOnce() throws Exception {
        CompletableFuture<AuthResult> answer = CompletableFuture.supplyAsync(() -> AuthDialogs.showPromptDialog(null, "Code", -1));
        LoginDialog dialog = openDialog();
        CountDownLatch ran = new CountDownLatch(1);
        AtomicBoolean shownWhenRun = new AtomicBoolean(true);
        // closeWindowsThen runs its callback only after the open prompt is gone, which the
        // callback sees as the dialog no longer being displayable.
        AuthDialogs.closeWindowsThen(() -> {
            shownWhenRun.set(dialog.isDisplayable());
            ran.countDown();
        });
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        assertFalse(shownWhenRun.get());
        // A dialog the program closed gives no answer.
        assertTrue(answer.get(10, TimeUnit.SECONDS).isEmpty());

        AtomicBoolean runAtOnce = new AtomicBoolean();
        // A new frame owns no auth windows, so the callback has to run before closeWindowsOfThen
        // returns; the assertion follows the call with no wait at all.
        AuthDialogs.closeWindowsOfThen(new JFrame(), () -> runAtOnce.set(true));
        assertTrue(runAtOnce.get());
    }

    /**
     * Fills the first text field found, clicks the first button found in depth-first order, and
     * returns the dialog so callers can compare instances.
     */
    private static LoginDialog answerOpenDialog(String text) throws Exception {
        LoginDialog dialog = openDialog();
        SwingUtilities.invokeAndWait(() -> {
            find(dialog, JTextField.class).setText(text);
            find(dialog, JButton.class).doClick();
        });
        return dialog;
    }

    /**
     * Tries 200 times at 50 ms intervals, about 10 seconds, and reads the window list on the event
     * thread; if several login dialogs are showing, the last one listed wins.
     */
    private static LoginDialog openDialog() throws Exception {
        for (int i = 0; i < 200; i++) {
            AtomicReference<LoginDialog> found = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof LoginDialog && w.isShowing()) {
                        found.set((LoginDialog) w);
                    }
                }
            });
            if (found.get() != null) {
                return found.get();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no login dialog");
    }

    /**
     * Collects every JButton below the container in component order; a button's own children are
     * never searched.
     */
    private static java.util.List<JButton> buttons(Container c) {
        java.util.List<JButton> all = new java.util.ArrayList<>();
        for (Component child : c.getComponents()) {
            if (child instanceof JButton) {
                all.add((JButton) child);
            } else if (child instanceof Container) {
                all.addAll(buttons((Container) child));
            }
        }
        return all;
    }

    /**
     * Returns the first component of the given type in depth-first order, or null when there is
     * none.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
