/*
 * Destroys every row in the menu's row list when the popup is about to hide; the other two
 * callbacks do nothing.
 */
package obtator.jtscomponents;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Releases the rows' hover listeners when the popup closes.
 */
final class PopupListener implements PopupMenuListener {

    private final ButtonPopupMenu menu;

    PopupListener(ButtonPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // Rows are only destroyed here, not removed from the list, and each entry is cast to
        // GradientPanel.
        for (Object row : ButtonPopupMenu.getRows(menu)) {
            ((GradientPanel) row).destroy();
        }
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
