/*
 * Paints buttons as shaded rounded rectangles through one instance that every button shares.
 * installUI makes a button non-opaque and sets the border from getBorder; if
 * shouldInstallFocusListener agrees, it also adds the FloatingFocusManager listener, and
 * uninstallUI reverses these steps. update does all the painting: fill, rollover tint, gloss
 * gradient, optional outline, the pressed look for selected buttons and an outline for an enabled
 * default button, and then calls paint for text and icon. A client property lets a button without
 * a filled content area still show a rollover fill.
 */
package obtator.jtscomponents.plaf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

import mivalia.DontObfuscate;

import obtator.jtscomponents.effect.FloatingFocusManager;
import obtator.jutils.ColorUtils;

/**
 * Shared button UI that paints buttons as shaded round rectangles.
 */
public class LauncherRoundedButtonUI extends MetalButtonUI implements DontObfuscate {
    //if the button is always rollover
    private static final String rolloverAlwaysKey = "Button.showRolloverAlways";
    private static final LauncherRoundedButtonUI INSTANCE = new LauncherRoundedButtonUI();
    /**
     * Only the normal and disabled state has padding (1, 9, 2, 9). The compound border reports the
     * largest inset on each side, so every state lays out with that same padding.
     */
    private static final Border buttonBorder =
            new CompoundButtonBorder(BorderFactory.createEmptyBorder(1, 9, 2, 9), BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder());

    @SuppressWarnings("unused")
    public static ComponentUI createUI(JComponent c) {
        return INSTANCE;
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        c.setOpaque(false);
        c.setBorder(getBorder());
        if (shouldInstallFocusListener(c))
            c.addFocusListener(FloatingFocusManager.getInstance());
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        c.setOpaque(true);
        c.setBorder(UIManager.getBorder("Button.border"));
        c.removeFocusListener(FloatingFocusManager.getInstance());
    }

    protected Border getBorder() {
        return buttonBorder;
    }

    protected boolean shouldInstallFocusListener(JComponent component) {
        return true;
    }

    /**
     * Sets whether the rollover background is painted even when the content area is not filled
     *
     * @param btn button to set flag
     */
    @SuppressWarnings("unused")
    public static void setRolloverAlways(JComponent btn, boolean always) {
        btn.putClientProperty(rolloverAlwaysKey, always);
    }

    @SuppressWarnings("WeakerAccess")
    public static boolean isRolloverAlways(JComponent btn) {
        Object s = btn.getClientProperty(rolloverAlwaysKey);
        // An unset property or any value that is not a Boolean counts as false.
        return s instanceof Boolean ? (Boolean) s : false;
    }

    /**
     * Paints the rounded background, shading and outlines, then the button content
     *
     * @param g Graphics
     */
    public void update(Graphics g, JComponent c) {
        AbstractButton btn = (AbstractButton) c;
        ButtonModel model = btn.getModel();
        Color bg;
        Graphics2D g2 = (Graphics2D) g;
        // The foreground is inverted only when it lacks contrast against the background and its
        // inverse does not; if both lack contrast it is left as is. The change is stored on the
        // component, so it persists after this paint.
        boolean needscontrast = ColorUtils.needsContrast(c.getForeground(), c.getBackground())
                && !ColorUtils.needsContrast(ColorUtils.inverse(c.getForeground()), c.getBackground());
        if (needscontrast)
            c.setForeground(ColorUtils.inverse(c.getForeground()));
        //paint background
        if (c.isOpaque()) {
            g.setColor(Theme.getCurrentSecondaryPallet().getBackground());
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
        }
        if (!c.isEnabled()) {
            g.setColor(Theme.getCurrentSecondaryPallet().getDisabledBackground());
            LauncherPaint.fillDefaultRoundRect(g, 0, 0, c.getWidth(), c.getHeight());
        } else {
            bg = c.getBackground();
            // On rollover a light background is scaled by .6. A dark one, with every channel under
            // 128, is instead scaled by .7 in inverted space through adjustColor.
            if ((model.isRollover())) {
                if (isDark(bg))
                    bg = adjustColor(bg, .7f);
                else
                    bg = ColorUtils.scale(bg, .6f);
            }
            //without a filled content area only the always shown rollover is painted
            if (btn.isContentAreaFilled() || (model.isRollover() && isRolloverAlways(c))) {
                g.setColor(bg);
                LauncherPaint.fillDefaultRoundRect(g, 0, 0, c.getWidth(), c.getHeight());
                //shading
                Color c1 = model.isRollover() ? LauncherPaint.brightWhite : LauncherPaint.mediumLight;
                Color c2 = model.isRollover() ? LauncherPaint.faintWhite : LauncherPaint.transparentWhite;
                Shape clip = g.getClip();
                // Wide buttons get a top-down gloss and tall or square ones a left-to-right gloss,
                // clipped to the first 5/8. A 100x32 button fades from c1 at y=0 to c2 at y=20,
                // and only its top 20 pixels are filled.
                if (c.getWidth() > c.getHeight()) {
                    g2.setPaint(new GradientPaint(0, 0, c1,
                            0, c.getHeight() * 5 / 8, c2));
                    g.clipRect(0, 0, c.getWidth(), c.getHeight() * 5 / 8);
                } else {
                    g2.setPaint(new GradientPaint(0, 0, c1,
                            c.getWidth() * 5 / 8, 0, c2));
                    g.clipRect(0, 0, c.getWidth() * 5 / 8, c.getHeight());
                }
                LauncherPaint.fillDefaultRoundRect(g, 0, 0, c.getWidth(), c.getHeight());
                // Restoring the saved clip keeps the outline from being cut to the gloss band.
                g.setClip(clip);
                // The outline is drawn when the UIManager flag is set, or otherwise when the
                // background's brightness is above 230.
                if (UIManager.getBoolean("Button.renderButtonOutline")) {
                    g.setColor(Theme.getCurrentSecondaryPallet().getOutline());
                    LauncherPaint.drawDefaultRoundOutline(g, 0, 0, c.getWidth(), c.getHeight());
                } else if (ColorUtils.brightness(c.getBackground()) > 230) {
                    g.setColor(Theme.getCurrentSecondaryPallet().getOutline());
                    LauncherPaint.drawDefaultRoundOutline(g, 0, 0, c.getWidth(), c.getHeight());
                }
            }
        }
        //selected
        if (model.isSelected()) {
            // Selected buttons reuse the pressed fill and then get a 2-pixel outline shaded from
            // dark grey at the top to grey at the bottom.
            paintButtonPressed(g, btn);
            g2.setPaint(new GradientPaint(0, 0, Color.DARK_GRAY, 0, c.getHeight(), Color.GRAY));
            g2.setStroke(new BasicStroke(2));
            LauncherPaint.drawDefaultRoundOutline(g, 0, 0, c.getWidth(), c.getHeight());
        }
        if (c instanceof JButton) {
            // Here the outline needs an enabled button; paintButtonPressed draws it for a selected
            // default button whether it is enabled or not.
            if (((JButton) c).isDefaultButton() && c.isEnabled())
                paintDefaultButtonOutline(g, c);
        }
        paint(g, c);
    }

    /**
     * Scales a color in inverted space
     *
     * @param bg adjust based on this
     * @param d  the factor to scale by
     * @return the adjusted color
     */
    private static Color adjustColor(Color bg, float d) {
        bg = ColorUtils.inverse(bg);
        bg = ColorUtils.scale(bg, d);
        return ColorUtils.inverse(bg);
    }

    /**
     * Dark means all three channels are below 128: (127,127,127) is dark, (128,0,0) is not.
     */
    public static boolean isDark(Color c) {
        if (c.getRed() >= 128)
            return false;
        if (c.getGreen() >= 128)
            return false;
        return c.getBlue() < 128;
    }

    @Override
    protected void paintFocus
            (Graphics g, AbstractButton b, Rectangle
                    viewRect, Rectangle textRect, Rectangle iconRect) {
    }

    @Override
    protected void paintButtonPressed(Graphics g, AbstractButton b) {
        Color bg = b.getBackground();
        // With no filled content area nothing is painted here, not even the default-button
        // outline.
        if (!b.isContentAreaFilled()) {
            return;
        }
        // For light colours the pressed tint is milder than rollover, .9 instead of .6, while dark
        // colours get the same .7 scale in inverted space.
        if (isDark(bg))
            bg = adjustColor(bg, .7f);
        else
            bg = ColorUtils.scale(bg, .9f);
        g.setColor(bg);
        LauncherPaint.fillDefaultRoundRect(g, 0, 0, b.getWidth(), b.getHeight()); //Round rect
        if (b instanceof JButton) {
            if (((JButton) b).isDefaultButton())
                paintDefaultButtonOutline(g, b);
        }
    }

    private static void paintDefaultButtonOutline(Graphics g, JComponent c) {
        g.setColor(Theme.getCurrentSecondaryPallet().getFocus());
        ((Graphics2D) g).setStroke(new BasicStroke(3));
        // The 3-pixel stroke is drawn one pixel in from each edge: a 100x30 button gets an outline
        // box at (1,1) sized 98x28.
        LauncherPaint.drawDefaultRoundOutline(g, 1, 1, c.getWidth() - 2, c.getHeight() - 2);
    }
}
