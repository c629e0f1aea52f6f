/*
 * Paints Swing buttons as rounded, non-opaque shapes whose fill, outline and text color depend on
 * the button model's state and on the "ButtonSize" and "ButtonStyle" client properties. installUI
 * attaches the floating focus effect, runs the subclass hook configureComponent, swaps a default
 * background for the secondary one and records whether the dark theme is active; uninstallUI
 * restores opacity and border before the subclass hook unconfigureComponent. update paints the
 * disabled, normal, selected and rollover fills and a pressed outline, then hands over to the
 * inherited paint, which calls paintText for the state-dependent text color. Colors come from the
 * component's client properties first and UIManager defaults second.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalButtonUI;

import mivalia.DontObfuscate;

import obtator.jtscomponents.effect.FloatingFocusManager;
import obtator.jtscomponents.plaf.ButtonInsetProvider;
import obtator.jtscomponents.plaf.LauncherPaint;
import obtator.jtscomponents.plaf.Theme;
import obtator.jtscomponents.plaf.modern.ModernUIUtils.ButtonSize;
import obtator.jtscomponents.plaf.modern.ModernUIUtils.ButtonStyle;
import obtator.jutils.ColorUtils;

public abstract class AbstractModernRoundedButtonUI extends MetalButtonUI
        implements DontObfuscate
{
    /**
     * Overwritten by each installUI call from the current theme name and read only by paintText to
     * fade disabled text.
     */
    private boolean m_darkTheme;

    /**
     * Subtracted from width and height for every background and outline shape, so a 100x30 button
     * paints a 99x29 shape; subclasses may override it.
     */
    protected int getBorderThickness()
    {
        return 1;
    }

    /**
     * Called from installUI after the focus effect is set up and before opacity, background and
     * border are changed.
     */
    public abstract void configureComponent(JComponent component);

    /**
     * Called last in uninstallUI, after opacity and border have been reset.
     */
    public abstract void unconfigureComponent(JComponent component);

    @Override
    public void installUI(JComponent component)
    {
        super.installUI(component);

        if (isFocusEffectEnabled(component))
        {
            component.addFocusListener(FloatingFocusManager.getInstance());
            component.putClientProperty("DISABLE_BLUR", true);
            FloatingFocusManager.setRenderer(component, new FocusHighlightPainter(this, component));
        }

        configureComponent(component);

        component.setOpaque(false);

        // Change background color if background is still default
        Color defaultBackgroundColor = getClientColor(component, "ModernButtonDefault.background");
        // If neither a client property nor UIManager defines the default color, equals(null) is
        // false and the background is left alone.
        if (component.getBackground().equals(defaultBackgroundColor))
        {
            component.setBackground(getClientColor(component, "ModernsecondaryButton.background"));
        }

        ModernUIUtils.updateBorder(component);
        // Comparing from the literal side gives false for a null theme name.
        m_darkTheme = "dark".equals(Theme.getThemeName());
    }

    protected boolean isFocusEffectEnabled(JComponent component)
    {
        // Any non-null value, including Boolean.FALSE, turns the focus effect off.
        return component.getClientProperty("SUPPRESS_FOCUS_EFFECT") == null;
    }

    @Override
    public void uninstallUI(JComponent component)
    {
        super.uninstallUI(component);

        component.setOpaque(true);
        component.setBorder(UIManager.getBorder("Button.border"));

        unconfigureComponent(component);
    }

    @Override
    public void update(Graphics g, JComponent component)
    {
        // The casts tie this UI to AbstractButton components painted with a Graphics2D.
        AbstractButton button = (AbstractButton)component;
        ButtonModel model = button.getModel();
        Graphics2D g2d = (Graphics2D)g;

        Color bgColor = component.getBackground();

        ButtonSize size = (ButtonSize)component.getClientProperty("ButtonSize");
        ButtonStyle style = (ButtonStyle)component.getClientProperty("ButtonStyle");

        int adjustWidth = getBorderThickness();

        // Disabled buttons use the client disabled color, else the background at 40% opacity; with
        // transparency off that adjustment returns the background itself.
        if (component.isEnabled() == false)
        {
            // For disabled button replace [background color + partial transparent]
            // with a predicted color that matches the background color
            Color disabledBackgroundColor = (Color)component.getClientProperty("ModerndisabledButton.background");

            // If still null, use default color
            if (disabledBackgroundColor == null)
            {
                disabledBackgroundColor = ModernColorAdjustment.adjustColor(
                        bgColor, ModernColorAdjustment.OPACITY_40);
            }

            // A disabled color too close to the background would hide the disabled state, so a
            // defined fallback replaces it.
            if (ColorUtils.isSimilarColor(bgColor, disabledBackgroundColor, ColorUtils.isTransparencyEnabled()))
            {
                // Background and disabled color are similar,
                // use the fallback color if one is defined
                Color fallBackColor = getClientColor(component, "ModerndisabledButton.background.fallBack");
                if (fallBackColor != null)
                {
                    disabledBackgroundColor = fallBackColor;
                }
            }
            g2d.setColor(disabledBackgroundColor);
            ModernUIUtils.paintBackground(g2d, 0, 0, component.getWidth() - adjustWidth, component.getHeight() - adjustWidth, component, size);
        }
        else
        {
            // Reassigning bgColor also makes the pressed outline below darken the selected color.
            if (model.isSelected())
            {
                // For selected button, use the selected background color
                Color selectedBackgroundColor = (Color)component.getClientProperty("ModernselectedButton.background");

                // Use default color if not defined
                if (selectedBackgroundColor == null )
                {
                    selectedBackgroundColor = bgColor;
                }
                bgColor = selectedBackgroundColor;
            }

            Color rolloverExtraColor = (Color)component.getClientProperty("ModernButton.rolloverExtra.background");

            // ButtonStyle determines how the background and rollover are displayed
            if (button.isContentAreaFilled() && style.renderDefaultBackground())
            {
                // With no rollover-extra color the fill fades from the background lightened 20% at
                // the top to the plain background; with one, both ends match and the fill is flat.
                Color bottomGradiantColor = rolloverExtraColor == null
                        ? ModernColorAdjustment.adjustColor(bgColor, ModernColorAdjustment.LIGHTEN_20)
                        : bgColor;
                paintGradientBackground(component, g2d, bgColor, bottomGradiantColor);
                ModernUIUtils.paintBackground(g2d, 0, 0, component.getWidth() - adjustWidth, component.getHeight() - adjustWidth, component, size);
            }

            // Rollover paints over the normal fill: top is the rollover-extra color (or
            // background) lightened 10%, bottom is that result lightened another 20%.
            if (model.isRollover() && style.hoverOverOrPressedHighlight())
            {
                if (rolloverExtraColor == null)
                    rolloverExtraColor = bgColor;
                Color topGradiantColor = ModernColorAdjustment.adjustColor(rolloverExtraColor, ModernColorAdjustment.LIGHTEN_10);
                Color bottomGradiantColor = ModernColorAdjustment.adjustColor(topGradiantColor, ModernColorAdjustment.LIGHTEN_20);
                paintGradientBackground(component, g2d, topGradiantColor, bottomGradiantColor);
                ModernUIUtils.paintBackground(g2d, 0, 0, component.getWidth() - adjustWidth, component.getHeight() - adjustWidth, component, size);
            }
        }

        // Selected or pressed buttons get a pressed outline, unless the text color switches instead
        if ((model.isSelected() || model.isPressed()) && style.swtichTextColorOnHover() == false)
        {
            paintButtonPressed(g, button);
            // The outline color darkens bgColor by 20%, which is the selected color when one
            // applied above.
            g2d.setColor(ModernColorAdjustment.adjustColor(bgColor, ModernColorAdjustment.DARKEN_20));
            ((Graphics2D)g).setStroke(new BasicStroke(2f));
            ModernUIUtils.paintBackground(g2d, 0, 0, component.getWidth() - adjustWidth, component.getHeight() - adjustWidth, component, size);
        }

        // Set before paint so the text drawn through paintText uses LCD subpixel antialiasing.
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        // The inherited paint lays out icon and text and calls paintText and paintFocus.
        paint(g2d, component);
    }

    /**
     * Only sets the paint; callers fill with ModernUIUtils.paintBackground right after. Both
     * points share the same x, so the gradient is vertical: for a 30px tall button it runs from
     * y=0 to y=6 (30*20/100), and rows below take the roof color.
     */
    private void paintGradientBackground(JComponent c, Graphics2D g,
            Color colorRoofTop, Color colorGradientBottom)
    {
        Rectangle r = c.getBounds();
        int twenty_percent_of_c_height = (c.getHeight() * 20) / 100;
        GradientPaint gp = new GradientPaint(r.x, 0f, colorGradientBottom, r.x, twenty_percent_of_c_height, colorRoofTop);
        g.setPaint(gp);
    }

    @Override
    protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text)
    {
        ButtonStyle style = (ButtonStyle)b.getClientProperty("ButtonStyle");

        // Disabled text skips the style rules; the 40% fade applies only in the dark theme and
        // only when transparency is enabled.
        if (b.isEnabled() == false)
        {
            // Disabled text is painted manually, faded in the dark theme
            Color fontColor = m_darkTheme ? ModernColorAdjustment.adjustColor(b.getForeground(),
                    ModernColorAdjustment.OPACITY_40) : b.getForeground();
            paintMnemonicText(g, b, textRect, text, fontColor);
        }
        else if (style.swtichTextColorOnHover())
        {
            // Resolved once here because every non-text-only branch below except the unpressed
            // rollover uses it.
            Color grayText04 = getClientColor(b, "ModerngrayText.foreground04");
            ButtonModel model = b.getModel();

            // Rollover unpressed shows the foreground for text-only styles, else the primary text
            // color; rollover pressed shows the foreground or grayText04 darkened 20%.
            if (model.isRollover())
            {
                if (model.isPressed() == false)
                {
                    if (style.textOnly())
                    {
                        paintMnemonicText(g, b, textRect, text, b.getForeground());
                    }
                    else
                    {
                        paintMnemonicText(g, b, textRect, text, getClientColor(b,
                                "ModernprimaryText.foreground"));
                    }
                }
                else if (style.textOnly())
                {
                    paintMnemonicText(g, b, textRect, text, b.getForeground());
                }
                else
                {
                    paintMnemonicText(g, b, textRect, text, ModernColorAdjustment.adjustColor(grayText04, ModernColorAdjustment.DARKEN_20));
                }
            }
            else if (model.isPressed())
            {
                if (style.textOnly())
                {
                    paintMnemonicText(g, b, textRect, text, b.getForeground());
                }
                else
                {
                    paintMnemonicText(g, b, textRect, text, grayText04);
                }
            }
            else
            {
                // Idle buttons use grayText04 even for text-only styles.
                paintMnemonicText(g, b, textRect, text, grayText04);
            }
        }
        else
        {
            paintMnemonicText(g, b, textRect, text, b.getForeground());
        }
    }

    /**
     * Returns null when neither source defines the key; a non-Color client property under the key
     * throws ClassCastException.
     */
    private static Color getClientColor(JComponent b, String key)
    {
        Color color = (Color)b.getClientProperty(key);
        if (color == null)
        {
            // If color not defined, get from UIManager
            color = UIManager.getDefaults().getColor(key);
        }
        return color;
    }

    private void paintMnemonicText(Graphics g, AbstractButton b, Rectangle textRect,
            String text, Color fontcolor)
    {
        // Baseline is the top of the text rectangle plus the ascent of the Graphics' current font.
        FontMetrics fm = b.getFontMetrics(g.getFont());
        int mnemonicPos = b.getDisplayedMnemonicIndex();
        g.setColor(fontcolor);
        LauncherPaint.drawUnderlinedString(g, text, mnemonicPos, textRect.x,
                textRect.y + fm.getAscent());
    }

    @Override
    protected void paintButtonPressed(Graphics g, AbstractButton b)
    {
        ButtonStyle style = (ButtonStyle)b.getClientProperty("ButtonStyle");

        // Styles without a pressed highlight, or buttons without a filled content area, get no
        // pressed outline.
        if (style.hoverOverOrPressedHighlight() == false || b.isContentAreaFilled() == false)
        {
            return;
        }
        // Darkens the component's own background, not any selected color.
        g.setColor(ModernColorAdjustment.adjustColor(b.getBackground(), ModernColorAdjustment.DARKEN_20));

        // Change line width to give a more obvious stroke effect
        ((Graphics2D)g).setStroke(new BasicStroke(2f));
        ButtonSize size = (ButtonSize)b.getClientProperty("ButtonSize");
        ModernUIUtils.paintBackground(g, 0, 0, b.getWidth() - getBorderThickness(), b.getHeight() - getBorderThickness(), b, size);
    }

    @Override
    protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect,
            Rectangle textRect, Rectangle iconRect)
    {
        // Override super paint focus to do nothing
        // Focus is painted by the focus highlighter
    }

    /**
     * Components that are not a ButtonInsetProvider get 0.
     */
    public static int getCustomInset(Component c)
    {
        return c instanceof ButtonInsetProvider ? ((ButtonInsetProvider)c).getOrder() : 0;
    }
}
