/*
 * A menu or button action that opens one of the MiscUrls pages when it is performed.
 */
package obtator.jauthentication;

import java.awt.Component;
import java.awt.event.ActionEvent;

import obtator.trader.action.BaseAction;
import obtator.trader.common.tag.LocalizedText;
import obtator.trader.common.url.MiscUrls;

/**
 * Opens a page of the login dialog; a browser error is shown over the given component.
 */
final class UrlAction extends BaseAction {
    /**
     * The page that perform opens.
     */
    final MiscUrls url;
    /**
     * Handed to MiscUrls.open as the component to open the page from.
     */
    final Component owner;

    UrlAction(LocalizedText text, MiscUrls url, Component owner) {
        super(text);
        this.url = url;
        this.owner = owner;
    }

    @Override
    public void perform(ActionEvent event) {
        url.open(owner);
    }
}
