/*
 * On every mouse move, looks up the list cell under the pointer and hands its account to
 * AccountSelectionDialog.showTooltip.
 */
package obtator.jauthentication;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JList;

/**
 * Shows the description of the account under the mouse as the list's tooltip.
 */
final class ListMouseHoverListener extends MouseMotionAdapter {
    final AccountSelectionDialog dialog;

    ListMouseHoverListener(AccountSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        JList<?> list = (JList<?>) event.getSource();
        int index = list.locationToIndex(event.getPoint());
        // locationToIndex gives -1 for an empty list, so no item is read and null is passed on;
        // below the last row it gives the nearest cell.
        Object item = index < 0 ? null : list.getModel().getElementAt(index);
        AccountSelectionDialog.showTooltip(event, list, AccountItem.getAccount((AccountItem) item));
    }
}
