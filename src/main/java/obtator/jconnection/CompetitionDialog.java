/*
 * Builds a modeless dialog from a message label and a row of right-aligned buttons. Each button
 * closes the dialog and then reports the user's answer to the CompetitionListener, and closing the
 * window reports termination. The listener's competition type decides whether the read-write
 * button appears. show constructs and displays the dialog, then queues a bring-to-front task on
 * the event thread.
 */
package obtator.jconnection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import obtator.ji18n.Messages;

/**
 * Tells the user that the user is logged in elsewhere: continue here (the other session ends),
 * switch a read-only session to read-write, or leave this login. Closing the dialog leaves it.
 */
public class CompetitionDialog extends JDialog {

    private CompetitionDialog(Window owner, String user, Date killSessionTime, CompetitionListener listener) {
        // Modeless, so the owner window stays usable while the dialog is open.
        super(owner, Messages.get("Competing_session_title"), ModalityType.MODELESS);
        CompetitionType type = listener.getCompetitionType();
        // A null kill time leaves an empty string in the message; otherwise the time is formatted
        // in the default locale's date-time style.
        String text = Messages.format("Competing_session", user,
                killSessionTime == null ? "" : DateFormat.getDateTimeInstance().format(killSessionTime));
        // Wrapping the text in html makes the label render it as HTML, which lets it span several
        // lines.
        JLabel message = new JLabel("<html>" + text + "</html>");
        message.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton continueButton = new JButton(Messages.get("Continue_login"));
        continueButton.addActionListener(e -> {
            // The dialog is disposed before the listener runs, so it is gone whatever the listener
            // does next.
            dispose();
            listener.onUserContinueLogin();
        });
        buttons.add(continueButton);
        // Only a competition of type EXCLUSIVE_READ_WRITE offers the switch.
        if (type == CompetitionType.EXCLUSIVE_READ_WRITE) {
            JButton readWrite = new JButton(Messages.get("Switch_to_read_write"));
            readWrite.addActionListener(e -> {
                dispose();
                listener.onUserSwitchedToRW();
            });
            buttons.add(readWrite);
        }
        JButton terminate = new JButton(Messages.get("Exit_login"));
        // Leaving registers two listeners: one disposes the dialog, and the other is a
        // TerminateLoginListener given this dialog and the listener.
        terminate.addActionListener(e -> dispose());
        terminate.addActionListener(new TerminateLoginListener(this, listener));
        buttons.add(terminate);

        getContentPane().add(message, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Only the window's own close control fires windowClosing; dispose from a button does not,
        // so a button answer is not also reported as termination.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                listener.onUserTerminateLogin();
            }
        });
        // pack sizes the dialog before setLocationRelativeTo centers it over the owner, because
        // centering needs the final size.
        pack();
        setLocationRelativeTo(owner);
    }

    /** Shows the dialog over the owner and brings it to the front. */
    public static CompetitionDialog show(Window owner, String user, Date killSessionTime, CompetitionListener listener) {
        CompetitionDialog dialog = new CompetitionDialog(owner, user, killSessionTime, listener);
        // setVisible returns at once because the dialog is modeless.
        dialog.setVisible(true);
        // The task runs after the events already queued, by which time the dialog has been shown.
        SwingUtilities.invokeLater(new BringToFrontTask(dialog));
        return dialog;
    }
}
