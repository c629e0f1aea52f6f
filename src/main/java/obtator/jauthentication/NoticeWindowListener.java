/*
 * windowClosed fires after the frame is disposed, for instance by NoticeCloseAction, and the
 * listener then has PasswordNoticeFrame.runPendingCloseOf run the stored callback.
 */
package obtator.jauthentication;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Runs the close callback of the password notice once its frame is closed.
 */
final class NoticeWindowListener extends WindowAdapter {
    final PasswordNoticeFrame frame;

    NoticeWindowListener(PasswordNoticeFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosed(WindowEvent event) {
        PasswordNoticeFrame.runPendingCloseOf(frame);
    }
}
