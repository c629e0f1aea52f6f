/*
 * Single-method access to a Window, which may be any AWT window type.
 */
package obtator.jtscomponents;

import java.awt.Window;

/**
 * Something that has a window, for example to parent its dialogs.
 */
public interface WindowSource {

    Window getWindow();
}
