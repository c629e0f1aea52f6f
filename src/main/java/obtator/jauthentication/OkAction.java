/*
 * Button action that forwards each press to SmsCodeDialog.confirmFrom; checking and storing the
 * code are left to the dialog.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.BaseAction;

/**
 * Confirms the code typed in the SMS dialog.
 */
final class OkAction extends BaseAction {
    final SmsCodeDialog dialog;

    OkAction(SmsCodeDialog dialog, String text) {
        super(text);
        this.dialog = dialog;
    }

    @Override
    public void perform(ActionEvent event) {
        SmsCodeDialog.confirmFrom(dialog);
    }
}
