/*
 * Disposes the password notice frame. Disposing fires windowClosed, the event on which
 * NoticeWindowListener runs the pending close callback.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.BaseAction;
import obtator.trader.common.tag.LocalizedText;

/**
 * Closes the password notice.
 */
final class NoticeCloseAction extends BaseAction {
    final PasswordNoticeFrame dialog;

    NoticeCloseAction(PasswordNoticeFrame dialog, LocalizedText text) {
        super(text);
        this.dialog = dialog;
    }

    @Override
    public void perform(ActionEvent event) {
        dialog.dispose();
    }
}
