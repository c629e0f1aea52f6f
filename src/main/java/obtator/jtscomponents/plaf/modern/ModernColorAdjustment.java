/*
 * Named brightness and opacity adjustments that derive a new color from a base color. Brightness
 * constants hold a signed fraction applied as a 1 + fraction factor; opacity constants hold an
 * alpha value from 0 to 255. adjustColor returns the input unchanged for zero values or for
 * opacity changes without transparency, and otherwise reads or fills a static cache keyed by color
 * and adjustment.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import obtator.jutils.ColorUtils;

public enum ModernColorAdjustment
{
    /**
     * DARK and LIGHT hold 0, so adjustColor returns the input color unchanged for them.
     */
    DARK(0),
    DARKEN_20(-20f / 100),
    DARKEN_40(-40f / 100),
    DARKEN_60(-60f / 100),
    DARKEN_80(-80f / 100),

    LIGHT(0),
    LIGHTEN_10(10f / 100),
    LIGHTEN_20(20f / 100),
    LIGHTEN_40(40f / 100),
    LIGHTEN_60(60f / 100),
    LIGHTEN_80(80f / 100),

    OPACITY_0(0, ColorAdjustmentType.OPACITY),
    /**
     * Alpha is a percentage of 255 truncated to an integer: 10% gives 25.5, stored as 25;
     * constants without the cast, such as 40% giving 102.0, are truncated by the int cast in
     * adjustColor.
     */
    OPACITY_5((int) (5f / 100 * 255), ColorAdjustmentType.OPACITY),
    OPACITY_10((int) (10f / 100 * 255), ColorAdjustmentType.OPACITY),
    OPACITY_15((int) (15f / 100 * 255), ColorAdjustmentType.OPACITY),
    OPACITY_20((20f / 100 * 255), ColorAdjustmentType.OPACITY),
    OPACITY_30((int) (30f / 100 * 255), ColorAdjustmentType.OPACITY),
    OPACITY_40((40f / 100 * 255), ColorAdjustmentType.OPACITY),
    OPACITY_60((60f / 100 * 255), ColorAdjustmentType.OPACITY),
    OPACITY_80((80f / 100 * 255), ColorAdjustmentType.OPACITY),


    ;

    /**
     * Index i in each array is i*20 percent darker or lighter, with index 0 leaving the color as
     * is.
     */
    public static ModernColorAdjustment[] DARK_COLOR_VARIANT =
    {
        DARK, DARKEN_20, DARKEN_40, DARKEN_60, DARKEN_80
    };
    public static ModernColorAdjustment[] LIGHT_COLOR_VARIANT =
    {
        LIGHT, LIGHTEN_20, LIGHTEN_40, LIGHTEN_60, LIGHTEN_80
    };

    private final float m_colorVariantPercentage;
    private final ColorAdjustmentType m_type;

    public float colorVariant()
    {
        return m_colorVariantPercentage;
    }

    public ColorAdjustmentType type()
    {
        return m_type;
    }

    public boolean changeOpacity()
    {
        return m_type == ColorAdjustmentType.OPACITY;
    }

    private ModernColorAdjustment(float colorVariantPercentage)
    {
        this(colorVariantPercentage, ColorAdjustmentType.COLOR);
    }

    ModernColorAdjustment(float colorVariantPercentage,
            ColorAdjustmentType adjustmentType)
    {
        m_colorVariantPercentage = colorVariantPercentage;
        m_type = adjustmentType;
    }

    /**
     * Entries are only added, never removed, so it grows with each distinct color and adjustment
     * pair.
     */
    private static final Map<ColorCacheKey, Color> MODIFIED_COLOR_MAP = new HashMap<ColorCacheKey, Color>();

    // Return a new color for color adjustment
    // If adjustment changes opacity and transparency is not enabled,
    // return the exact same color
    public static Color adjustColor(Color color, ModernColorAdjustment adjustment)
    {
        if (adjustment.changeOpacity())
        {
            if(!ColorUtils.isTransparencyEnabled())
                return color;
        }

        // Use existing color if no change
        float colorVariant = adjustment.colorVariant();
        // Also catches OPACITY_0, so a zero alpha is never applied even when transparency is
        // enabled.
        if (colorVariant == 0)
            return color;

        ColorCacheKey cacheKey = new ColorCacheKey(color, adjustment);
        Color newColor = MODIFIED_COLOR_MAP.get(cacheKey);
        if (newColor == null)
        {
            // Brightness uses the factor 1 + fraction: DARKEN_20 gives 0.8 and LIGHTEN_10 gives
            // 1.1.
            if (adjustment.changeOpacity())
                newColor = ColorUtils.withAlpha(color, (int) adjustment.colorVariant());
            else
                newColor = ColorUtils.adjustBrightness(color, (1 + colorVariant));

            MODIFIED_COLOR_MAP.put(cacheKey, newColor);
        }
        return newColor;
    }
}
