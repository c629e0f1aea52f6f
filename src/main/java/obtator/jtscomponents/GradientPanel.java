/*
 * One horizontally laid-out popup row that runs an action when clicked. While highlighted under
 * scale 0, it paints shading derived from the nearest background. The constructor registers a
 * hover listener with the default Toolkit for all mouse-motion events, and destroy must be called
 * to remove it.
 */
package obtator.jtscomponents;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import obtator.jutils.ColorUtils;

@SuppressWarnings("serial")
class GradientPanel extends JPanel implements obtator.trader.common.Destroyable
{
    private static final double LUMA_THRESHOLD = 0.85;
    private static final double DEFAULT_FACTOR = 2.0;
    private boolean highlighted;
    private final AWTEventListener hoverListener;

    public GradientPanel(Runnable action)
    {
        highlighted = false;
        hoverListener = new HoverListener(this);

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder());

        addMouseListener(new RunnableMouseListener(this, action));
        Toolkit.getDefaultToolkit().addAWTEventListener(hoverListener, AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    private Color findBackground()
    {
        // With scale 0 this walks up from the panel to the first opaque component and returns that
        // component's background. With a nonzero scale it returns the panel's own background.
        boolean  o = ButtonPopupMenu.getOffset() == 0;
        Color bg = o || isOpaque() ? getBackground() : null;

        Component c = this;
        while (bg == null)
        {
            if (!o)
            {
                if (c == null)
                {
                    return bg;
                }
                c = c.getParent();
            }
            bg = o || c.isOpaque() ? c.getBackground() : null;
            if (o)
            {
                break;
            }
        }
        return bg;
    }

    @Override
    protected void paintComponent(Graphics  g)
    {
        boolean  o = ButtonPopupMenu.getOffset() == 0;
        if (!o)
        {
            if (highlighted)
            {
                Graphics2D g2D = (Graphics2D) g;
                Color bg = findBackground();
                // Dark backgrounds get a lighter shade from ColorUtils.lighten and light ones a
                // darker shade, blended toward the background. super.paintComponent runs
                // afterwards and, as the panel is not opaque, leaves the gradient visible.
                Color endColor = o || !isLight(bg) ? ColorUtils.lighten(bg, 0x32, 255) : GradientPanel.darken(bg);

                paintGradient(g2D, endColor, findBackground());
            }
        }
        super.paintComponent(g);
    }

    public static Color darken(Color color)
    {
        // Subtracts 20 from each channel, clamped at 0, and drops alpha: (100, 10, 250) becomes
        // (80, 0, 230).
        return new Color(Math.max(0, color.getRed() - 20), Math.max(0, color.getGreen() - 20), Math.max(0, color.getBlue() - 20));
    }

    private void paintGradient(Graphics2D g2D, Color startColor, Color endColor)
    {
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The left part, width minus half the width, is solid, and the right half blends to
        // endColor. For a width of 101, x 0 to 50 is solid and the blend starts at x 51.
        int halfWidth = getWidth() / 2;
        int height = getHeight();

        g2D.setColor(startColor);
        g2D.fillRect(0, 0, getWidth() - halfWidth, height);

        GradientPaint gradientPaint = new GradientPaint(getWidth() - halfWidth, 0, startColor, getWidth(), 0, endColor);
        g2D.setPaint(gradientPaint);
        g2D.fillRect(getWidth() - halfWidth, 0, getWidth(), height);
    }

    private static boolean isLight(Color c)
    {
        int scale = ButtonPopupMenu.getScale();
        double sum = getSum(c);
        // Luma is 0.299 R + 0.587 G + 0.114 B over 255. With scale 0, white at 1.0 is light and
        // gray (100, 100, 100) at about 0.39 is dark.
        return scale == 0 ? sum > 0.5D : sum != 0.5D;
    }

    private static double getSum(Color color)
    {
        double r = 0.299D * color.getRed();
        double g = 0.587D * color.getGreen();
        double b = 0.114D * color.getBlue();
        return (r + g + b) / 255D;
    }

    @Override
    public void destroy()
    {
        Toolkit.getDefaultToolkit().removeAWTEventListener(hoverListener);
    }

    static boolean isHighlighted(GradientPanel panel)
    {
        return panel.highlighted;
    }

    static boolean setHighlighted(GradientPanel panel, boolean value)
    {
        return panel.highlighted = value;
    }
}
