/*
 * The palette is named by a string that implementations store and return.
 */
package obtator.jtscomponents;

/**
 * A window that is painted in a palette the user can switch.
 */
public interface ThemedWindow {

    String getPaletteName();

    void setPaletteName(String paletteName);
}
