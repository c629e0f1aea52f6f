/*
 * Button action that forwards each press to SmsCodeDialog.cancelFrom, and that method does the
 * closing.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.BaseAction;

/**
 * Closes the SMS dialog without a code.
 */
final class SmsCancelAction extends BaseAction {
    final SmsCodeDialog dialog;

    SmsCancelAction(SmsCodeDialog dialog, String text) {
        super(text);
        this.dialog = dialog;
    }

    @Override
    public void perform(ActionEvent event) {
        SmsCodeDialog.cancelFrom(dialog);
    }
}
