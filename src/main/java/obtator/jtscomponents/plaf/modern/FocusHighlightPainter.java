/*
 * Paints a rounded outline around a button as its focus effect, using a highlight colour from
 * UIManager and the same corner arc as ModernButtonBorder. The button size is read once from the
 * component when the painter is built and reused on every paint.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;

import obtator.jtscomponents.effect.FocusEffectPainter;

class FocusHighlightPainter extends FocusEffectPainter {

	private ModernUIUtils.ButtonSize buttonSize;
    private static final int strokeWidth = 2;
    /**
     * The margin equals the stroke width, so trimming the rectangle by it keeps the right and
     * bottom halves of the centred 2-pixel stroke inside the effect area.
     */
    private static final int margin = strokeWidth;

    final AbstractModernRoundedButtonUI owner;	
    
    public FocusHighlightPainter(AbstractModernRoundedButtonUI owner, JComponent component) {
    	super();
        this.owner = owner;
        buttonSize = ModernUIUtils.getButtonSize(component);
    }
    
    @Override
    public void paintEffect(Graphics g, Component c) {
        // Components that are not buttons get no highlight at all.
        if (c instanceof JButton) {
            Graphics2D g2d = (Graphics2D) g;

            g2d.setStroke(new BasicStroke(strokeWidth));
            g2d.setColor(UIManager.getColor("ModernButtonfocus.highlight"));

            // The arc comes from the border's helper, so the highlight follows the same corners as
            // the button outline.
            int arc = ModernButtonBorder.getRoundedArc(buttonSize, c);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.drawRoundRect(
                0, 
                0,
                getEffectSize(c).width - margin,
                getEffectSize(c).height - margin, 
                arc, 
                arc);
        }
    }
}
