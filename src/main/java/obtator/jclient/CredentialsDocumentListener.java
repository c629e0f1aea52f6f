/*
 * Keeps the login button in step with the credential fields by re-checking it on every change to
 * their documents.
 */
package obtator.jclient;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Re-checks the login button whenever the user name or password changes.
 */
class CredentialsDocumentListener implements DocumentListener {
   final LoginFrameBase owner;

   CredentialsDocumentListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void insertUpdate(DocumentEvent e) {
      // Called for each typed character, so the button follows every keystroke.
      this.owner.updateLoginButtonState();
   }

   @Override
   public void removeUpdate(DocumentEvent e) {
      this.owner.updateLoginButtonState();
   }

   @Override
   public void changedUpdate(DocumentEvent e) {
      // Attribute changes are handled too, so every kind of document event is covered.
      this.owner.updateLoginButtonState();
   }
}
