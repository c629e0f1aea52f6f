/*
 * Button action that forwards each press to the dialog's openHelp, so one action type serves every
 * second-factor dialog and each dialog decides which page opens.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.BaseAction;
import obtator.trader.common.tag.LocalizedText;

/**
 * Opens the help page of a second-factor dialog.
 */
final class HelpAction extends BaseAction {
    final BaseAuthDialog dialog;

    HelpAction(BaseAuthDialog dialog, LocalizedText text) {
        super(text);
        this.dialog = dialog;
    }

    @Override
    public void perform(ActionEvent event) {
        dialog.openHelp();
    }
}
