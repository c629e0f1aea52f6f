/*
 * Switches the language when a row of the language popup is clicked, marks that row and closes the
 * popup.
 */
package obtator.jclient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on a row of the language popup switches to its language and marks the row.
 */
class LanguageOptionMouseListener extends MouseAdapter {
    final LanguageOption option;
    final LanguageSelector owner;

    LanguageOptionMouseListener(LanguageOption option, LanguageSelector owner) {
        this.option = option;
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The locale is changed first, then the row is marked, and the popup is hidden last.
        this.owner.changeLocale(LanguageOption.localeOf(this.option));
        this.option.select();
        LanguageSelector.hidePopup(this.owner);
    }
}
