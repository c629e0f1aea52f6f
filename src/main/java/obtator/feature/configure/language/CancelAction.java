/*
 * Clears the dialog's selected locale to null and then disposes the dialog, so the value
 * showDialog returns afterwards shows that no language was chosen.
 */
package obtator.feature.configure.language;

import java.awt.event.ActionEvent;

import obtator.trader.action.BaseAction;
import obtator.trader.common.tag.LocalizedText;

class CancelAction extends BaseAction {
    final LanguageDialog dialog;

    CancelAction(LanguageDialog dialog, LocalizedText text) {
        super(text);
        this.dialog = dialog;
    }

    @Override
    public void perform(ActionEvent event) {
        LanguageDialog.setLocaleOf(this.dialog, null);
        this.dialog.dispose();
    }
}
