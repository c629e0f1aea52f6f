/*
 * Opens the language selector's popup on a click of the language button.
 */
package obtator.jclient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the language popup below the language button.
 */
class LanguageButtonMouseListener extends MouseAdapter {
    final LanguageSelector owner;

    LanguageButtonMouseListener(LanguageSelector owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Any click opens it, whatever the button or click count.
        LanguageSelector.showPopup(this.owner);
    }
}
