/*
 * Stores the locale resolved from the selected radio button as the dialog's result, then disposes
 * the dialog, so showDialog returns that locale to its caller.
 */
package obtator.feature.configure.language;

import java.awt.event.ActionEvent;

import obtator.trader.action.BaseAction;
import obtator.trader.common.tag.LocalizedText;

class OkAction extends BaseAction {
    final LanguageDialog dialog;

    OkAction(LanguageDialog dialog, LocalizedText text) {
        super(text);
        this.dialog = dialog;
    }

    @Override
    public void perform(ActionEvent event) {
        LanguageDialog.setLocaleOf(this.dialog, LanguageDialog.resolveLocaleOf(this.dialog));
        this.dialog.dispose();
    }
}
