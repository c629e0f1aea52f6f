/*
 * Button action that forwards each press to AccountSelectionDialog.confirmFrom, so reading the
 * list's selection and closing the dialog happen in the dialog.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.BaseAction;

/**
 * Confirms the account selected in the list.
 */
final class SelectAction extends BaseAction {
    final AccountSelectionDialog dialog;

    SelectAction(AccountSelectionDialog dialog, String text) {
        super(text);
        this.dialog = dialog;
    }

    @Override
    public void perform(ActionEvent event) {
        AccountSelectionDialog.confirmFrom(dialog);
    }
}
