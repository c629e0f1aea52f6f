/*
 * Styling helpers for modern buttons, driven by client properties. getButtonSize and
 * getButtonStyle read the size and style enums and store a default when none is set. updateBorder
 * turns them and the font into a border, paintBackground paints behind the content by size and
 * style, and updatePreferredSize grows the preferred size to fit text and icon. ButtonSize factors
 * reach pixels only through FontWidthCache with the button's font, so after a font or property
 * change updateBorder has to be called again.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jtscomponents.plaf.LauncherPaint;

/**
 * Helpers for sizing, bordering and painting modern styled buttons, with the button sizes and
 * styles they read from the client properties.
 */
public class ModernUIUtils {

    private static final Logger log = LogManager.getLogger(ModernUIUtils.class);

    /**
     * Set to ButtonSize to override default border.
     */
    public static final String buttonSizeKey="ButtonSize";

    /**
     * Set to ButtonStyle to override default border.
     */
    public static final String buttonStyleKey="ButtonStyle";

    /**
     * Set to an Integer to pad the button height
     * after rescaling border size
     */
    public static final String extraHeightKey = "extraHeight";

    /**
     * Both values must be Colors, since paintBackground casts them; when unset it falls back to
     * UIManager colours. hoverOverColor also fills hovered toggle buttons.
     */
    public static final String hoverOverColorKey = "hoverOverColor";
    public static final String borderColorKey = "borderColor";

    /**
     * Only its presence is checked, in updateBorder.
     */
    public static final String noBorderKey = "noborder";

    /**
     * Returns the size client property, storing ButtonSize.DEFAULT on the button when none is set
     * so later reads see the same value. Any other value type fails the cast.
     */
    static public ButtonSize getButtonSize(JComponent button) {
        Object bs = button.getClientProperty(buttonSizeKey);
        if (bs == null) {
            bs = ButtonSize.DEFAULT;
            // putClientProperty fires a property change event when the value changes, so the first
            // read can notify the button's listeners.
            button.putClientProperty(buttonSizeKey,bs);
        }
        return (ButtonSize)bs;
    }

    /**
     * Same lazy default as getButtonSize, for the style property.
     */
    static public ButtonStyle getButtonStyle(JComponent button) {
        Object bs = button.getClientProperty(buttonStyleKey);
        if (bs == null) {
            bs = ButtonStyle.DEFAULT;
            button.putClientProperty(buttonStyleKey,bs);
        }
        return (ButtonStyle)bs;
    }

    /**
     * Updates the border from the button's font, size and style.
     */
    static public void updateBorder(JComponent button) {
        Font font = button.getFont();
        // Without a font the insets cannot be scaled, so the border is cleared and nothing else
        // runs.
        if (font == null) {
            log.error("ModernUIUtils: can't set border");
            button.setBorder(null);
            return;
        }

        // Any non-null value under noBorderKey removes the border, whatever its type.
        if (button.getClientProperty(noBorderKey) != null) {
            button.setBorder(null);
            return;
        }

        ButtonSize s = getButtonSize(button);
        ButtonStyle style = getButtonStyle(button);

        Object extraHeight = button.getClientProperty(extraHeightKey);
        // The property must hold an Integer. It is added to both top and bottom, so a value of 3
        // makes the button 6 pixels taller.
        int eh = extraHeight == null ? 0 : (Integer)button.getClientProperty(extraHeightKey);

        // Insets scale with the font. createEmptyBorder takes top, left, bottom, right, so b is
        // the top inset and t the bottom one.
        int b = FontWidthCache.getScaledWidth(font, s.topInset())+eh;
        int t = FontWidthCache.getScaledWidth(font,s.bottomInset())+eh;
        // The horizontal inset takes no extraHeight, and both sides use the same value.
        int rl = FontWidthCache.getScaledWidth(font,s.rightLeftInset());

        // Shared padding for DEFAULT (as the inner part of a compound border), BORDERLESS,
        // COMBOBOX and TEXT_ONLY; the other styles ignore it.
        final Border emptyBorder = BorderFactory.createEmptyBorder(b, rl, t, rl);

        // Styles are tested in this order and the first match wins, so a style answering true to
        // several checks gets the earliest border.
        if (style.highlightUpperBorder()) {
            // A compound border's insets are the sum of its outer and inner borders, so DEFAULT
            // buttons get the ModernButtonBorder space plus the scaled padding.
            button.setBorder(BorderFactory.createCompoundBorder(
                    new ModernButtonBorder(s),
                    emptyBorder
            ));
            return;
        }

        if (style.emptyBorderPadding()) {
            button.setBorder(emptyBorder);
            return;
        }
        if (style.smallButtonWithBorder()) {
            // Fixed pixel padding that ignores the font and extraHeight.
            button.setBorder(BorderFactory.createEmptyBorder(4, 15, 4, 15));
            return;
        }
        if (style.iconOnly()) {
            // ICON_ONLY gets a fixed margin of 4 on every side.
            button.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            return;
        }
        if (style.toggleButton()) {
            // Horizontal padding is fixed, but the vertical padding still grows by extraHeight.
            button.setBorder(BorderFactory.createEmptyBorder(4+eh, 15, 4+eh, 15));
            return;
        }
        // Every ButtonStyle constant matches one check above or this one, so the line that clears
        // the border below runs only for a constant added without a matching check.
        if (style.textOnly()) {
            button.setBorder(emptyBorder);
            return;
        }
        /* no matching style */
        button.setBorder(null);
    }

    /**
     * Arc diameter for rounded buttons, truncated to an int. For example, a 12 point font with a
     * factor of 1.5 gives 18.
     */
    public static int getScaledFontSize(Component button, ButtonSize s) {
        // Needs a font. Only SMALL has a nonzero factor, so other sizes give an arc of 0; a 13
        // point font with SMALL gives 19.5, truncated to 19.
        return (int) (button.getFont().getSize()*s.roundSizeFactor());
    }

    /**
     * Three paths. SMALL sizes paint a rounded outline or fill, TOGGLE_BUTTON fills, outlines and
     * extends an edge, and everything else gets the default rounded fill over x, y, width, height.
     */
    static public void paintBackground(Graphics g, int x, int y, int width, int height, JComponent button, ButtonSize bs) {
        final ButtonStyle style = getButtonStyle(button);

        // Rounded sides take priority over the toggle style, and this branch always returns.
        if (bs.isRoundedSide()) {
            int arc = getScaledFontSize(button, bs);
            if (style.smallButtonWithBorder()) {
                // Requires an AbstractButton for the model, otherwise the cast throws.
                ButtonModel model = ((AbstractButton) button).getModel();

                // True when the model is selected or rolled over.
                if ((model.isSelected()) || (model.isSelected() || model.isRollover())) {
                    // Selected or hovered: outline in hoverOverColor, or a lightened secondary
                    // button background when that property is unset.
                    final Color bg = button.getClientProperty(hoverOverColorKey) == null ?
                            ModernColorAdjustment.adjustColor(UIManager.getColor("ModernsecondaryButton.background"), ModernColorAdjustment.LIGHTEN_10) :
                            (Color)button.getClientProperty(hoverOverColorKey);
                    g.setColor(bg);
                    LauncherPaint.drawRoundOutline(g, x, y, width, height, arc);
                }
                else {
                    // Otherwise outline in borderColor, falling back to the language button border
                    // adjusted by OPACITY_40.
                    final Color color = button.getClientProperty(borderColorKey) == null ?
                            ModernColorAdjustment.adjustColor(UIManager.getColor("ModernLoginLanguageButton.border"),
                                    ModernColorAdjustment.OPACITY_40) :
                            (Color)button.getClientProperty(borderColorKey);
                    g.setColor(color);
                    LauncherPaint.drawRoundOutline(g, x, y, width, height, arc);
                }
            } else {
                // Rounded styles other than SMALL_BUTTON_WITH_BORDER get a filled rounded
                // rectangle with the same arc.
                LauncherPaint.fillRoundRect(g, x, y, width, height, arc);
            }
            return;
        }
        if (style.toggleButton()) {
            ButtonModel model = ((AbstractButton) button).getModel();

            // Toggle buttons need selectedBGColor. Without it, only an error is logged and nothing
            // is painted.
            Color bg = (Color)button.getClientProperty("selectedBGColor");
            if (bg == null) {
                log.error("You need to set selected background color");
                return;
            }
            Color adjustedBg = null;

            // Selected fills with the lightened colour and rollover with hoverOverColor. A null
            // fill leaves only the outline.
            if (model.isSelected()) {
                adjustedBg = ModernColorAdjustment.adjustColor(bg,
                        ModernColorAdjustment.LIGHTEN_10);
            } else if ((model.isSelected()) || (model.isRollover())) {
                // A selected model already took the branch above, so this runs only on rollover;
                // an unset hoverOverColor gives null here.
                adjustedBg = (Color) button.getClientProperty(hoverOverColorKey);
            }

            if (adjustedBg != null) {
                g.setColor(adjustedBg);
                LauncherPaint.fillDefaultRoundRect(g, x, y, width, height);
            }
            // The outline is drawn after any fill so it stays on top.
            g.setColor(bg);
            // The outline always uses the unadjusted selectedBGColor, so a selected toggle shows a
            // lighter fill inside a border of the base colour.
            LauncherPaint.drawDefaultRoundOutline(g, x, y, width, height);

            // A nonzero inset of 1 to 4 picks the side to extend. With eh 12, t runs from 6 down
            // to 0. For inset 4, column width-7 is copied one pixel right, then that copy again,
            // and so on until it fills the last seven columns.
            int inset = AbstractModernRoundedButtonUI.getCustomInset((Component) button);
            if (inset != 0) {
                int eh = 12;

                // repeat the edge row or column on the inset side
                for ( int t = (eh+1)/2; t >= 0; t--) {
                    // t counts down so each copy reads the column or row written by the step
                    // before, spreading one edge line outward; counting up would copy original
                    // pixels instead. For inset 2, columns 0 to 6 end up matching column 7, and
                    // inset 1 does the same for rows 0 to 6 from row 7.
                    if (inset == 4)
                        g.copyArea(width - t - 1, y, 1, height, 1, 0);
                    else if (inset == 2)
                        g.copyArea(t + 1, y, 1, height, -1, 0);
                    else if (inset == 3)
                        g.copyArea(x, height - t - 1, width, 1, 0, 1);
                    else if (inset == 1)
                        g.copyArea(x, t + 1, width, 1, 0, -1);
                }
            }

            return;
        }

        // Plain fill for styles that are neither rounded nor toggle.
        LauncherPaint.fillDefaultRoundRect(g, x, y, width, height);
    }

    /**
     * Only widens the button and keeps the current preferred height.
     */
    public static void resizeToContent(AbstractButton button) {
        // The width grows only when it is too narrow, and the height stays at the current
        // preferred height.
        updatePreferredSize(button, false);
    }

    /**
     * Widens the preferred size to fit the text, the horizontal inset on each side, and the icon
     * plus its gap. With extraHeight the height becomes the font line height plus the scaled top
     * and bottom insets.
     */
    public static void updatePreferredSize(AbstractButton button, boolean extraHeight) {

        final Font font = button.getFont();
        final ButtonSize bs = getButtonSize((JComponent) button);

        Dimension d = button.getPreferredSize();

        // Scaled right and left inset, added once per side below.
        final int topInset = FontWidthCache.getScaledWidth(font, bs.rightLeftInset());
        int boh = button.getFontMetrics(font).stringWidth(button.getText());
        int h = d.height;
        if (extraHeight) {
            // Font line height plus the scaled top and bottom insets; unlike updateBorder, the
            // extraHeight client property is not added here.
            h = button.getFontMetrics(font).getHeight()
                    + FontWidthCache.getScaledWidth(font, bs.topInset())
                    + FontWidthCache.getScaledWidth(font, bs.bottomInset());
        }

        final Icon icon = button.getIcon();
        boh = boh + 2 * topInset;
        // Example: text 60 wide, a side inset of 8, a 16-pixel icon and a gap of 4 give 60 + 16 +
        // 16 + 4 = 96.
        boh = boh + (icon == null ? 0 : (icon.getIconWidth() + button.getIconTextGap()));

        // Without extraHeight, the size is replaced only when too narrow, so the width never
        // shrinks here.
        if (d.width < boh) {
            button.setPreferredSize(new Dimension(boh, h));
        }
        else if (extraHeight) {
            // With extraHeight the size is always replaced, so a preferred width of 120 drops to
            // 96 in the example above.
            button.setPreferredSize(new Dimension(boh, h));
        }
    }

/**
 * Only SMALL reports rounded sides and has a nonzero roundSizeFactor, and it alone has no top
 * inset. The right and left inset grows 1, 2, 3 with size.
 */
public enum ButtonSize
{
    /**
     * Constructor order is top, bottom, right-left, then round factor; the insets reach the border
     * only through FontWidthCache.getScaledWidth with the button's font.
     */
    SMALL(0, 0.25, 1d, 1.5),
    DEFAULT(0.5, 0.85, 2d, 0),
    LARGE(0.875, 1.25, 3d, 0);

    /**
     * Not final, but only the constructor assigns them.
     */
    private double m_topInset;
    private double m_bottomInset;
    private double m_rightLeftInset;
    private double m_roundSizeFactor;

    public double topInset()
    {
        return m_topInset;
    }

    public double bottomInset()
    {
        return m_bottomInset;
    }

    public double rightLeftInset()
    {
        return m_rightLeftInset;
    }

    public boolean isRoundedSide()
    {
        return this == SMALL;
    }

    public double roundSizeFactor()
    {
        return m_roundSizeFactor;
    }

    private ButtonSize(double topInset, double bottomInset,
            double rightLeftInset, double roundSizeFactor)
    {
        m_topInset = topInset;
        m_bottomInset = bottomInset;
        m_rightLeftInset = rightLeftInset;
        m_roundSizeFactor = roundSizeFactor;
    }
}

/**
 * update paints the default background only for DEFAULT, SMALL_BUTTON_WITH_BORDER and
 * TOGGLE_BUTTON, and the hover and pressed highlight only for DEFAULT, BORDERLESS and ICON_ONLY;
 * COMBOBOX gets neither.
 */
public enum ButtonStyle
{
    DEFAULT,
    ICON_ONLY,
    TEXT_ONLY,
    BORDERLESS,
    COMBOBOX,
    SMALL_BUTTON_WITH_BORDER,
    TOGGLE_BUTTON;

    public boolean defaultStyle()
    {
        return this == DEFAULT;
    }

    public boolean hoverOverOrPressedHighlight()
    {
        if (this == DEFAULT)
        {
            return true;
        }
        if (this == BORDERLESS)
        {
            return true;
        }
        if (this == ICON_ONLY)
        {
            return true;
        }
        return false;
    }

    public boolean renderDefaultBackground()
    {
        if (this == DEFAULT)
        {
            return true;
        }
        if (this == SMALL_BUTTON_WITH_BORDER)
        {
            return true;
        }
        if (this == TOGGLE_BUTTON)
        {
            return true;
        }
        return false;
    }

    /**
     * Only DEFAULT; updateBorder checks this first and gives that style the ModernButtonBorder
     * compound border.
     */
    public boolean highlightUpperBorder()
    {
        return this == DEFAULT? true: false;
    }

    /**
     * BORDERLESS and COMBOBOX get the font-scaled padding alone, with no outer border.
     */
    public boolean emptyBorderPadding()
    {
        if (this == BORDERLESS)
        {
            return true;
        }
        if (this == COMBOBOX)
        {
            return true;
        }

        return false;
    }

    /**
     * Only TEXT_ONLY, whose buttons change text color instead of getting the pressed outline.
     */
    public boolean swtichTextColorOnHover()
    {
        return this == TEXT_ONLY? true: false;
    }

    public boolean iconOnly()
    {
        return this == ICON_ONLY;
    }

    /**
     * updateBorder reads this for fixed padding of 4 and 15, and paintBackground, for SMALL size,
     * to draw an outline instead of a fill.
     */
    public boolean smallButtonWithBorder()
    {
        return this == SMALL_BUTTON_WITH_BORDER;
    }

    /**
     * updateBorder gives this style fixed horizontal padding, and paintBackground, for sizes other
     * than SMALL, the selectedBGColor fill and outline.
     */
    public boolean toggleButton()
    {
        return this == TOGGLE_BUTTON;
    }

    public boolean borderless()
    {
        return this == BORDERLESS;
    }

    public boolean textOnly()
    {
        return this == TEXT_ONLY;
    }
}
}
