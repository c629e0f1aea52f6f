/*
 * Wraps a callback in a BaseAction with localized text. perform runs the callback and nothing
 * else, so what the button does is decided by whoever supplies the Runnable.
 */
package obtator.jclient.readonly;

import java.awt.event.ActionEvent;

import obtator.trader.action.BaseAction;
import obtator.trader.common.tag.LocalizedText;

/**
 * The read-only option of the second-factor pane: it runs the pane's callback, which answers the
 * pane with the read-only choice.
 */
class ReadOnlyButtonAction extends BaseAction {
    private final Runnable navigateCallback;

    ReadOnlyButtonAction(LocalizedText text, Runnable navigateCallback) {
        super(text);
        this.navigateCallback = navigateCallback;
    }

    @Override
    public void perform(ActionEvent event) {
        this.navigateCallback.run();
    }
}
