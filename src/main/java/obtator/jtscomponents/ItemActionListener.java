/*
 * Runs the secondary action first, so the item is still listed while the action runs. It then
 * drops the item and row from the menu's item list, row list and container.
 */
package obtator.jtscomponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A click on a row's button: hands the item to the secondary action and takes the row out of the
 * popup, which closes once no row is left.
 */
final class ItemActionListener implements ActionListener {

    private final ButtonPopupMenu menu;
    private final GradientPanel row;
    private final PopupItem item;

    ItemActionListener(ButtonPopupMenu menu, GradientPanel row, PopupItem item) {
        this.menu = menu;
        this.row = row;
        this.item = item;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ButtonPopupMenu.getSecondaryAction(menu).perform(item);
        ButtonPopupMenu.getItems(menu).remove(item);
        // PopupListener destroys only rows still in this list, so removing the row here keeps a
        // later close from destroying it again.
        ButtonPopupMenu.getRows(menu).remove(row);
        ButtonPopupMenu.getContainer(menu).remove(row);
        row.destroy();
        if (ButtonPopupMenu.getRows(menu).isEmpty()) {
            menu.setVisible(false);
        } else {
            // With rows left, the size is recomputed and pack shrinks the popup to fit the
            // remaining rows.
            ButtonPopupMenu.updateSizeOf(menu);
            menu.pack();
        }
    }
}
