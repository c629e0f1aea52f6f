/*
 * Covers the password notice frame and AuthMonitor timeouts. Notices are shown through static
 * PasswordNoticeFrame methods that queue work on the event thread, so each check first runs an
 * empty invokeAndWait to let that work finish. noticeText then reads the text of every showing
 * notice. An expired-password login is driven through StandInAuth, and AuthMonitor is checked both
 * firing and cancelled.
 */
package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class NoticeAndTimeoutTest {

    @Test
    void noticesShowTheirTextAndTheCloseCallbackRuns() throws Exception {
        PasswordNoticeFrame.showExpiryWarning(5, null);
        // The notice is shown by queued event-thread work; the empty task waits until that work
        // has run.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(PasswordNoticeFrame.isNoticeVisible());
        assertTrue(noticeText().contains("5 days"));

        CountDownLatch closed = new CountDownLatch(1);
        // The callback is run when the lockout notice closes, so the latch shows that it was
        // called.
        PasswordNoticeFrame.showLockout(null, closed::countDown);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(noticeText().contains("locked"));
        SwingUtilities.invokeAndWait(() -> {
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof PasswordNoticeFrame && frame.isShowing()) {
                    // Sending WINDOW_CLOSING behaves like the user closing the window, which must
                    // both run the callback and hide the notice.
                    frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
                }
            }
        });
        assertTrue(closed.await(5, TimeUnit.SECONDS));
        assertFalse(PasswordNoticeFrame.isNoticeVisible());
    }

    @Test
    void expiredPasswordEndsTheLoginWithItsNotice() throws Exception {
        StandInAuth login = new StandInAuth("expired", "secret6");
        login.request.sendQuery(1, login, login, null);
        // An expired password ends the login as finished but not passed, and the notice text must
        // mention "expired".
        assertTrue(login.request.isFinished());
        assertFalse(login.request.isPassed());
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(noticeText().contains("expired"));
        SwingUtilities.invokeAndWait(() -> {
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof PasswordNoticeFrame) {
                    // All notice frames are disposed so that this notice cannot show up in text
                    // read by later tests.
                    frame.dispose();
                }
            }
        });
    }

    @Test
    void idleStepTimesOutAndACancelledOneDoesNot() throws Exception {
        CountDownLatch timedOut = new CountDownLatch(1);
        // With a 100 timeout and no cancel, the callback must fire within the 5-second wait.
        new AuthMonitor("test", 100, timedOut::countDown).start();
        assertTrue(timedOut.await(5, TimeUnit.SECONDS));

        AtomicBoolean fired = new AtomicBoolean();
        AuthMonitor cancelled = new AuthMonitor("cancelled", 100, () -> fired.set(true));
        cancelled.start();
        cancelled.cancel();
        // Sleeping 1.5 seconds gives a timeout that cancel failed to stop enough time to set the
        // flag.
        Thread.sleep(1500);
        assertFalse(fired.get());
    }

    private static String noticeText() throws Exception {
        StringBuilder text = new StringBuilder();
        SwingUtilities.invokeAndWait(() -> {
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof PasswordNoticeFrame && frame.isShowing()) {
                    // Reads content-pane child 1 as the notice's text pane and joins the text of
                    // every showing notice frame.
                    JTextPane pane = (JTextPane) ((PasswordNoticeFrame) frame).getContentPane().getComponent(1);
                    text.append(pane.getText());
                }
            }
        });
        return text.toString();
    }
}
