/*
 * Forwards a button action from the competition dialog to onUserTerminateLogin. In
 * CompetitionDialogListener, that resets controller state to 0 and shows the window.
 */
package obtator.jconnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TerminateLoginListener implements ActionListener {
    final CompetitionListener listener;
    final CompetitionDialog dialog;

    TerminateLoginListener(CompetitionDialog dialog, CompetitionListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        listener.onUserTerminateLogin();
    }
}
