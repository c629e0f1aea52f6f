/*
 * An ActionListener that is also told, through register, the key of every menu item it is attached
 * to.
 */
package obtator.jutils;

import java.awt.event.ActionListener;

/**
 * Listens to menu items and learns the key of each item it is added to.
 */
public interface MenuItemListener extends ActionListener {

  void register(String key);
}
