/*
 * A modal dialog that lists the BEE users as text for editing and parses the text back into users
 * when OK is pressed. Only the OK button sets the result; Cancel and closing the window leave it
 * null, which is how the caller tells the two outcomes apart.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import obtator.ji18n.Messages;

/**
 * Edits the BEE users, one "user@domain" a line. OK gives the edited list; Cancel or closing
 * gives none.
 */
class BeeUsersDialog extends JDialog {
   /**
    * Ten rows by thirty columns, which sets the preferred size that pack() uses.
    */
   private final JTextArea text = new JTextArea(10, 30);
   /**
    * Stays null until OK is pressed.
    */
   private Vector<BeeUser> entries;

   BeeUsersDialog(LoginFrameBase owner, Vector<BeeUser> users) {
      // The true argument makes the dialog modal, so showing it blocks the caller until it is
      // disposed.
      super(owner, Messages.get("Edit_BEE_Configurations"), true);
      StringBuilder lines = new StringBuilder();
      for (BeeUser user : users) {
         lines.append(user.getLoginString()).append('\n');
      }
      this.text.setText(lines.toString());
      JButton ok = new JButton(Messages.get("OK"));
      ok.addActionListener(e -> {
         Vector<BeeUser> edited = new Vector<>();
         // Each line is trimmed and turned into a user, and lines whose user is not valid are
         // dropped instead of being reported.
         for (String line : this.text.getText().split("\n")) {
            BeeUser user = new BeeUser(line.trim());
            if (user.isValid()) {
               edited.add(user);
            }
         }
         // Set before dispose, so the result is in place when the modal call returns.
         this.entries = edited;
         dispose();
      });
      JButton cancel = new JButton(Messages.get("Cancel"));
      // Disposes without setting entries, so getEntries stays null.
      cancel.addActionListener(e -> dispose());
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(ok);
      buttons.add(cancel);
      getContentPane().add(new JScrollPane(this.text), BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      pack();
      // Called after pack so the dialog is centred on the owner at its final size.
      setLocationRelativeTo(owner);
   }

   /** The edited users, or null when the dialog was cancelled. */
   Vector<BeeUser> getEntries() {
      return this.entries;
   }
}
