/*
 * Items supply only the label text the popup shows for them.
 */
package obtator.jtscomponents;

/**
 * An item listed by ButtonPopupMenu.
 */
public interface PopupItem {
    String getLabel();
}
