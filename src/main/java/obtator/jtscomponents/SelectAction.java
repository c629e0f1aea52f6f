/*
 * Hides the popup before running the primary action, so the action runs with the popup already
 * gone.
 */
package obtator.jtscomponents;

/**
 * A click on a row: hides the popup and hands the row's item to the primary action.
 */
final class SelectAction implements Runnable {

    private final ButtonPopupMenu menu;
    private final PopupItem item;

    SelectAction(ButtonPopupMenu menu, PopupItem item) {
        this.menu = menu;
        this.item = item;
    }

    @Override
    public void run() {
        menu.setVisible(false);
        ButtonPopupMenu.getPrimaryAction(menu).perform(item);
    }
}
