/*
 * Opens the language selection from the language button or the flags.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the language dialog from the language button or the flags.
 */
class LanguageButtonListener implements ActionListener {
   final LoginFrameBase owner;

   LanguageButtonListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // Calls LoginFrameBase's static accessor, so the event itself is not used.
      LoginFrameBase.selectLanguageOf(this.owner);
   }
}
