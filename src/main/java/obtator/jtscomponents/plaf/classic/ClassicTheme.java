/*
 * Defines the default classic palette: a set of fixed colors plus four shades derived from
 * ColorTheme.DEFAULT_BASE_COLOR with adjustColor. The shades feed the abstract hooks of
 * AbstractClassicTheme, and through them its shadow and highlight getters. It also overrides
 * several inherited non-final defaults, so control background, inactive foreground, gradient and
 * selection come from different colors than the base class would choose.
 */
package obtator.jtscomponents.plaf.classic;

import java.awt.Color;

import obtator.jtscomponents.plaf.ColorTheme;

/**
 * Theme used with the classic look and feel.
 */
public class ClassicTheme extends AbstractClassicTheme {

    private static final Color blackColor = Color.BLACK;
    private static final Color baseColor = ColorTheme.DEFAULT_BASE_COLOR;
    private static final Color foregroundColor = blackColor;
    private static final Color focusColor = ColorTheme.DEFAULT_FOCUS_COLOR;
    private static final Color textColor = blackColor;
    private static final Color borderColor = baseColor;
    private static final Color grayColor = Color.GRAY;
    private static final Color lightGrayColor = Color.LIGHT_GRAY;
    private static final Color shadowColor = Color.BLACK;
    private static final Color whiteColor = Color.WHITE;
    private static final Color darkGrayColor = Color.DARK_GRAY;
    private static final Color disabledColor = lightGrayColor;
    /**
     * The offsets are +10, +15, -20 and -40, each channel clamped to 0..255; for example, a
     * channel at 245 becomes 255 in both lighter shades.
     */
    private static final Color baseLight = adjustColor(baseColor, +10);
    private static final Color baseLighter = adjustColor(baseColor, +15);
    private static final Color baseDark = adjustColor(baseColor, -20);
    private static final Color baseDarker = adjustColor(baseColor, -40);
    public static final Color trackColor = new Color(211, 210, 184);
    public static final Color selectionColor = new Color(239, 238, 210);
    protected static final Color gridColor = Color.LIGHT_GRAY;
    private static final Color focusRingColor = focusColor;


    @Override
    public Color getForeground() {
        return blackColor;
    }

    @Override
    public Color getBaseColor() {
        return baseColor;
    }

    @Override
    public Color getTextColor() {
        return foregroundColor;
    }

    @Override
    public Color getFocusColor() {
        return focusColor;
    }

    @Override
    public Color getFocusTextColor() {
        return textColor;
    }

    @Override
    public Color getBorderColor() {
        return borderColor;
    }

    @Override
    public Color getShadeColor() {
        return grayColor;
    }

    @Override
    public Color getLightGrayColor() {
        return lightGrayColor;
    }

    @Override
    public Color getBlack() {
        return shadowColor;
    }

    @Override
    public Color getWhite() {
        return whiteColor;
    }

    @Override
    public Color getDarkGrayColor() {
        return darkGrayColor;
    }

    @Override
    public Color getDisabledColor() {
        return disabledColor;
    }

    @Override
    public Color primaryColor() {
        return baseLighter;
    }

    @Override
    public Color secondaryColor() {
        return baseLight;
    }

    @Override
    public Color controlColor() {
        return baseDark;
    }

    @Override
    public Color panelColor() {
        return baseDarker;
    }

    @Override
    public Color getControlBackground() {
        // Changes the base class choice: the control background uses the +10 shade instead of the
        // -20 shade.
        return secondaryColor();
    }

    @Override
    public Color getInactiveForeground() {
        // The inactive foreground uses the +15 shade rather than the -40 shade the base class
        // returns.
        return primaryColor();
    }

    @Override
    public Color getOutlineColor() {
        return blackColor;
    }

    @Override
    public Color getGradientColor() {
        // When this theme is passed to ClassicDefaults, this color fills both ends of the graphic
        // panel gradient.
        return trackColor;
    }

    @Override
    public Color getSelectionBackground() {
        // getSecondarySelectionBackground in the base class delegates here, so the secondary
        // selection uses this color too.
        return selectionColor;
    }

    @Override
    public Color getGridColor() {
        return gridColor;
    }

    @Override
    public Color getToolTipBackground() {
        // The tool-tip background is the focus color, ColorTheme.DEFAULT_FOCUS_COLOR.
        return focusRingColor;
    }

}
