/*
 * Contract for moving windows between palettes: windows are registered, and apply repaints a frame
 * in a named palette before running a follow-up task.
 */
package obtator.jtscomponents.plaf;

import javax.swing.JFrame;

import obtator.jtscomponents.ThemedWindow;

/**
 * Switches a window to another palette.
 */
public interface PaletteSwitcher {

    void register(ThemedWindow window);

    /** Paints the frame in the palette, then runs the task. */
    void apply(JFrame frame, String paletteName, Runnable afterApply);
}
