/*
 * Supplies the shared part of the light classic color themes. Subclasses provide four base colors
 * through primaryColor, secondaryColor, controlColor and panelColor, and the final getters here
 * map them to the dark-shadow, shadow, highlight and light roles of ColorTheme. Error, warning,
 * paper and light-control colors are fixed for every subclass. The non-final getters build
 * defaults from the same four hooks, and subclasses may replace them. adjustColor and clampChannel
 * derive shades from a base color, and the static styleNames array is shared with ClassicDefaults,
 * which reads and replaces it while building title defaults.
 */
package obtator.jtscomponents.plaf.classic;

import java.awt.Color;

import obtator.jtscomponents.plaf.ColorTheme;

/**
 * Theme used with the classic look and feel.
 */
public abstract class AbstractClassicTheme extends ColorTheme {

    protected static final int defaultSize = 20;
    private static final Color redColor = Color.RED;
    /**
     * Static and mutable, so a value set through setStyleNames affects every later reader;
     * ClassicDefaults takes different title-style paths for null and non-null values.
     */
    private static String[] styleNames = new String[5];
    private static final Color yellowColor = Color.YELLOW;
    private static final Color lightControlColor = new Color(215, 215, 215);
    private static final Color paperColor = new Color(250, 250, 250);

    protected abstract Color primaryColor();

    protected abstract Color secondaryColor();

    protected abstract Color controlColor();

    protected abstract Color panelColor();

    @Override
    public final Color getDarkShadow() {
        return primaryColor();
    }

    @Override
    public final Color getShadow() {
        return secondaryColor();
    }

    @Override
    public final Color getHighlight() {
        return controlColor();
    }

    @Override
    public final Color getLight() {
        return panelColor();
    }

    @Override
    public final Color getErrorColor() {
        return redColor;
    }

    @Override
    public final Color getWarningColor() {
        return yellowColor;
    }

    @Override
    public final Color getLightControlColor() {
        return lightControlColor;
    }

    @Override
    public final Color getPaperColor() {
        return paperColor;
    }

    @Override
    public final boolean isDark() {
        return false;
    }

    @Override
    public Color getControlBackground() {
        return controlColor();
    }

    @Override
    public Color getInactiveForeground() {
        return panelColor();
    }

    @Override
    public Color getGradientColor() {
        return secondaryColor();
    }

    @Override
    public Color getSelectionBackground() {
        return primaryColor();
    }

    @Override
    public Color getSecondarySelectionBackground() {
        // Follows getSelectionBackground, including any subclass override of it, so both
        // selections share one color unless this method is also overridden.
        return getSelectionBackground();
    }


    /**
     * Shifts every channel of a color by the same amount, e.g.
     * <code>newColor.red = oldColor.red + diff</code>.
     *
     * @param oldColor color to adjust
     * @param diff integer difference between new and the old color.
     *
     * @return <code>oldColor + diff</code>
     */
    protected static Color adjustColor(final Color oldColor, final int diff) {
        // Uses the three-argument Color constructor, so the result is opaque whatever the alpha of
        // oldColor.
        return new Color(clampChannel(oldColor.getRed(), diff),
                clampChannel(oldColor.getGreen(), diff),
                clampChannel(oldColor.getBlue(), diff));
    }

    /**
     * 0 <= clamp(value + diff) <= 255
     * @param value channel value
     * @param diff integer difference to be applied to the value.
     */
    protected static int clampChannel(final int value, final int diff) {
        // Example: value 250 with diff +10 gives min(260, 255) = 255, and value 5 with diff -20
        // gives max(0, -15) = 0.
        return Math.max(0, Math.min(value + diff, 255));
    }

    public static void setStyleNames(String[] styleNames) {
        AbstractClassicTheme.styleNames = styleNames;
    }

    public static String[] getStyleNames() {
        return AbstractClassicTheme.styleNames;
    }
}
