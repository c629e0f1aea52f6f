/*
 * Holds only the dialog and forwards each click to SmsCodeDialog.showCodePanelFrom, so the panel
 * switch is done in the dialog.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "enter code" link of the SMS dialog: switches to the code panel.
 */
final class EnterCodeLinkAction implements ActionListener {
    final SmsCodeDialog dialog;

    EnterCodeLinkAction(SmsCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        SmsCodeDialog.showCodePanelFrom(dialog);
    }
}
