/*
 * Turns the entry picked in the language combo into a Locale and switches the window's texts to
 * it.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import feature.configure.language.SupportedLocale;

/**
 * Switches the texts to the language picked in the language combo.
 */
class LanguageComboListener implements ActionListener {
   final LoginFrameBase owner;

   LanguageComboListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      Object selected = LoginFrameBase.languageComboOf(this.owner).getSelectedItem();
      // A pick that is not a SupportedLocale, such as null, changes nothing.
      if (selected instanceof SupportedLocale) {
         // Names are "language" or "language_COUNTRY", for example "en_US".
         String[] parts = ((SupportedLocale) selected).getName().split("_");
         // Only the first two parts are used, so a name with more underscores loses the rest; "de"
         // gives a locale with a language only.
         this.owner.changeLocale(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
      }
   }
}
