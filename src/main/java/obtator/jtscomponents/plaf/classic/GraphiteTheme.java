/*
 * Defines a gray palette for the classic look: a base gray of 214 on every channel plus four
 * shades derived from it. The shades feed the abstract hooks of AbstractClassicTheme and, through
 * them, its shadow and highlight getters. It gives the same control background and gradient
 * results as the base class. It differs in using the lighter secondary shade for inactive text,
 * the base gray for selection and a blue for tool tips.
 */
package obtator.jtscomponents.plaf.classic;

import java.awt.Color;

public class GraphiteTheme extends AbstractClassicTheme {

    private static final Color blackColor = Color.BLACK;
    private static final Color baseColor = new Color(214, 214, 214);
    private static final Color textColor = new Color(51, 51, 51);
    private static final Color highlightColor = new Color(184, 207, 229);
    private static final Color foregroundColor = blackColor;
    private static final Color borderColor = baseColor;
    private static final Color darkGrayColor = Color.DARK_GRAY;
    private static final Color lightGrayColor = Color.LIGHT_GRAY;
    private static final Color shadowColor = Color.BLACK;
    private static final Color whiteColor = Color.WHITE;
    private static final Color darkBorderColor = Color.DARK_GRAY;
    private static final Color disabledColor = lightGrayColor;
    /**
     * Worked shades: 214 + 20 = 234, 214 + 41 = 255 (exactly at the upper limit), 214 - 20 = 194
     * and 214 - 40 = 174, so none of them is clamped.
     */
    private static final Color baseLight = adjustColor(baseColor, +20);
    private static final Color baseLighter = adjustColor(baseColor, +41);
    private static final Color baseDark = adjustColor(baseColor, -20);
    private static final Color baseDarker = adjustColor(baseColor, -40);
    protected static final Color grayColor = Color.GRAY;
    private static final Color linkColor = new Color(102, 153, 204);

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
        return textColor;
    }

    /**
     * Focus uses the light blue 184, 207, 229, while focus text stays black.
     */
    @Override
    public Color getFocusColor() {
        return highlightColor;
    }

    @Override
    public Color getFocusTextColor() {
        return foregroundColor;
    }

    @Override
    public Color getBorderColor() {
        return borderColor;
    }

    @Override
    public Color getShadeColor() {
        return darkGrayColor;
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
        return darkBorderColor;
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
        // Same result as the base class: the 194 gray.
        return controlColor();
    }

    @Override
    public Color getInactiveForeground() {
        // The inactive foreground is the 234 gray, where the base class would return the 174 panel
        // shade.
        return secondaryColor();
    }

    @Override
    public Color getOutlineColor() {
        return blackColor;
    }

    @Override
    public Color getGradientColor() {
        return secondaryColor();
    }

    @Override
    public Color getSelectionBackground() {
        // The selection is the 214 base gray itself, and the secondary selection follows it
        // through the base class delegation.
        return getBaseColor();
    }

    @Override
    public Color getGridColor() {
        return grayColor;
    }

    @Override
    public Color getToolTipBackground() {
        // Tool tips get the blue 102, 153, 204 as their background.
        return linkColor;
    }

}
