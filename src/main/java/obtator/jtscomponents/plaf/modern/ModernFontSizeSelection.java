/*
 * Named font size steps that scale a base font by a factor and derive a font at the truncated
 * size.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Font;

import obtator.trader.common.ComponentUtils;

public enum ModernFontSizeSelection
{
    /**
     * Factors are ratios over 14: a 14pt base gives 13, 12 and 10 here and 14, 16 and 24 below.
     */
    BASE_MINUS_ONE(0.9285714285714286, "Base_Minus_One"),
    SMALL(0.8571428571428572, "Small"),
    EXTRA_SMALL(0.7142857142857143, "Extra_Small"),

    BASE_FONT(1, "Base_Font"),
    LARGE(1.1428571428571428, "Large"),
    EXTRA_LARGE(1.7142857142857144, "Extra_Large");

    private double m_scaleFactor;
    private String m_fontName;

    public double scaleFactor()
    {
        return m_scaleFactor;
    }

    public String fontName()
    {
        return m_fontName;
    }

    ModernFontSizeSelection(double scaleFactor, String fontName)
    {
        m_scaleFactor = scaleFactor;
        m_fontName = fontName;
    }

    public static Font getScaledFont(Font baseFont, ModernFontSizeSelection scale)
    {
        // BASE_FONT returns the same Font instance instead of deriving one.
        if (scale == BASE_FONT)
            return baseFont;
        // The size is truncated, so a 12pt base at BASE_MINUS_ONE gives 11.14, then 11.
        return ComponentUtils.deriveFontWithSize(baseFont, (int)(baseFont.getSize() * scale.scaleFactor()));
    }

    public static Font getBaseMinusOne(Font baseFont)
    {
        return getScaledFont(baseFont, BASE_MINUS_ONE);
    }
}
