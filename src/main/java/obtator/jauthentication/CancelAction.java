/*
 * Button action that forwards each press to AccountSelectionDialog.cancelFrom, so the dialog
 * itself does the closing without a choice.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.BaseAction;

/**
 * Closes the account dialog without a choice.
 */
final class CancelAction extends BaseAction {
    final AccountSelectionDialog dialog;

    CancelAction(AccountSelectionDialog dialog, String text) {
        super(text);
        this.dialog = dialog;
    }

    @Override
    public void perform(ActionEvent event) {
        AccountSelectionDialog.cancelFrom(dialog);
    }
}
