/*
 * Keeps a copy-on-write list of windows; register appends without a duplicate check, and nothing
 * here removes entries.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The modern palette and the windows painted in it.
 */
public class ModernPalette {

    private final List<Window> windows = new CopyOnWriteArrayList<>();

    public void register(Window window) {
        windows.add(window);
    }
}
