/*
 * Draws a translucent rounded outline around modern buttons. The corner arc depends on the button
 * size and the check flag. The static getRoundedArc is also used by the focus highlight so both
 * shapes share corners, and paintBorder saves and restores the colour and antialias hint it
 * changes.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.UIManager;
import javax.swing.border.Border;

public class ModernButtonBorder implements Border {

    private static final int DEFAULT_ARC = 8;
    /**
     * Read from UIManager once, when the class loads, so later changes to that key are not picked
     * up.
     */
    private static final Color outlineColor = UIManager.getColor("ModernButtonoutside.border");

    private final ModernUIUtils.ButtonSize buttonSize;
    
    public ModernButtonBorder(ModernUIUtils.ButtonSize buttonSize) {
    	this.buttonSize = buttonSize;
    }
    
    /**
     * With a nonzero check flag, sizes with rounded sides use the scaled font size as the arc and
     * other sizes use 8; for example, a scaled font size of 13 gives an arc of 13.
     */
    public static int getRoundedArc(ModernUIUtils.ButtonSize buttonSize, Component c) {
        int check = AbstractOnOffCheckBox.Schema.getCheckFlag();
        boolean roundedSide = buttonSize.isRoundedSide();
        // With the check flag at zero the arc is just 1 or 0.
        if (check == 0) {
            return roundedSide ? 1 : 0;
        }
        return roundedSide ?                     
                ModernUIUtils.getScaledFontSize(c, buttonSize) :
                        DEFAULT_ARC;
    }
    
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2d = (Graphics2D) g;
        
        // The Graphics is shared with the rest of the component's painting, so colour and
        // antialiasing are put back after drawing.
        Color oldColor = g2d.getColor();
        Object oldRenderingHints = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(c.isEnabled() ?
                ModernColorAdjustment.adjustColor(outlineColor, ModernColorAdjustment.OPACITY_20) :
                ModernColorAdjustment.adjustColor(outlineColor, ModernColorAdjustment.OPACITY_20));
        
        int arc = getRoundedArc(buttonSize, c);
        final Dimension a = new Dimension(arc, arc);
        
        // Width and height are trimmed by 2 so the 1-pixel stroke stays within the painted area.
        g2d.drawRoundRect(x, 0, width - 2, height - 2, a.width, a.height);
        
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldRenderingHints);
        g2d.setColor(oldColor);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // Only the top inset is reserved.
        return new Insets(1, 0, 0, 0);
    }

    @Override
    public boolean isBorderOpaque() {
        // Not opaque, so the parent shows through outside the rounded corners.
        return false;
    }
}
