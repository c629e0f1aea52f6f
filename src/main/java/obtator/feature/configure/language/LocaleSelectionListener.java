/*
 * When a language is clicked, the dialog's locale is updated first and its texts are refreshed
 * second.
 */
package obtator.feature.configure.language;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A click on a language shows the dialog's texts in that language.
 */
class LocaleSelectionListener implements ActionListener {
    final LanguageDialog dialog;

    LocaleSelectionListener(LanguageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The locale must change before the refresh, or the texts would be drawn in the previous
        // language.
        LanguageDialog.updateLocaleOf(this.dialog);
        LanguageDialog.refreshTextsOf(this.dialog);
    }
}
