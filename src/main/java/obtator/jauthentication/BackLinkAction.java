/*
 * Listener that, on any action event, tells its SmsCodeDialog to show the link panel through the
 * dialog's static helper; it holds nothing but the dialog.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "back" link of the SMS code panel: returns to the link panel.
 */
final class BackLinkAction implements ActionListener {
    final SmsCodeDialog dialog;

    BackLinkAction(SmsCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        SmsCodeDialog.showLinkPanelFrom(dialog);
    }
}
