/*
 * Paints an on/off toggle switch icon made of a vertically shaded track, optional on and off
 * labels, and a round knob with an optional shadow, placed according to the switch state. The
 * constructor precomputes the size, width, spacing, font and gradient colours from the check box
 * and schema. paintIcon saves the graphics state, draws the track, labels and knob in that order,
 * and then restores the state. Several branches depend on the static Schema flag, which is read at
 * construction and on each paint, and which the constructor increments when
 * AppSettings.getActive() is non-null.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;

import javax.swing.Icon;

import obtator.jutils.AppSettings;

class ToggleSwitchIcon implements Icon {

    private Font font;
    
    private final int size;
    private final int width;
    private final int spacing;
    
    private final AbstractOnOffCheckBox.State state;
    private final boolean drawShadow;
    private final Color knobGradient[];
    private final Color trackGradient[];

    private final Color textColor;

    final ModernOnOffCheckBox ui;
    
    public ToggleSwitchIcon(ModernOnOffCheckBox ui, AbstractOnOffCheckBox.State state, final AbstractOnOffCheckBox.Schema schema) {
        this.ui = ui;
        int flag = AbstractOnOffCheckBox.Schema.getFlag();
        
        // size is both the icon height and the knob diameter, and spacing is one seventh of it;
        // for example, size 14 gives spacing 2.
        size = ui.getFontSize();
        
        if (flag == 0) {
			if (ui.font == null) {
				// Without an explicit font, labels use the display font scaled by 0.9 × 0.7647, so
				// a 13-point font becomes about 8.95 points.
				font = ui.getDisplayFont().deriveFont(ui.getDisplayFont().getSize() * 0.9f * 0.7647059f);
			} else {
				font = ui.font;
			}
		} else {
			font = ui.font;
		}
        width = ui.scaleValue(size);
        
        spacing = size / 7;
        
        this.state = state;
        Color border = state.colorSelectorBorder(schema);
        
        // Each array holds two stops per colour, paired with the fractions from
        // ModernOnOffCheckBox, so the colour changes sharply between the pairs.
        knobGradient = new Color[] { 
            schema.colorSelector(), 
            schema.colorSelector(), 
            border,
            border };
        
        trackGradient = new Color[] {
            state.colorBgUpper(schema),
            state.colorBgUpper(schema),
            state.colorBgLower(schema),
            state.colorBgLower(schema) };
            
        drawShadow = schema.drawPointershadow();
        
        textColor = schema.colorText();
        
        // Incrementing the flag here changes which branches later paints take.
        if (AppSettings.getActive() != null) {
            flag++;
            AbstractOnOffCheckBox.Schema.setFlag(flag);
        }
    }

    @Override
	public void paintIcon(final Component c, final Graphics g, int x, int y) {
        int flag = AbstractOnOffCheckBox.Schema.getFlag();
        Graphics2D g2 = (Graphics2D) g;

        // Translating lets all drawing use 0,0 as the icon origin; the translation is undone at
        // the end.
        g2.translate(x, y);
        Object aa = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        Object textAA = g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
        final Color color = g2.getColor();
        Font font = g2.getFont();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VRGB);
        
        paintTrack(g2);

        g.setColor(textColor);
        g2.setFont(this.font);
        
        int offset;
        
        if (flag == 0) {
            if (state.drawOn() && ui.hasNoFont()) {
                // The on label is centred in the area right of the knob's start position, width -
                // size - size/3 wide.
                ModernOnOffCheckBox.drawCenteredText(g2, size, 0, width - size - size / 3, size, ui.onLabel, this.font);
            }
            
            if (state.drawOff() && ui.hasNoFont()) {
                // The off label is centred from x 0 over width - size pixels.
                ModernOnOffCheckBox.drawCenteredText(g2, 0, 0, width - size, size, ui.offLabel, this.font);
            }
            
            // offset is the knob's far-end x, leaving room for the shadow drawn spacing pixels to
            // the right; for example, width 40, size 14 and spacing 2 give 24, and the shadow then
            // ends exactly at x 40.
            offset = width - size - spacing;
        } else {
            offset = state.drawOn() ? 1 : 0;
        }
        
        // position 4 puts the knob at the far end, position 0 in the middle, any other at the start
        int pointerPos = computeKnobPosition();
        // With the flag at zero the position code becomes pixels: for an offset of 24, the far end
        // is 24, the middle is 12 and the start is 0.
        if (flag == 0) {
            if (pointerPos == 4) {
                pointerPos = offset;
            } else {
                pointerPos = computeKnobPosition();
                pointerPos = pointerPos == 0 ? offset / 2 : 0;
            }
        }
        paintKnob(g2, pointerPos);
        
        g2.setFont(font);
        g2.setColor(color);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAA);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aa);
        g2.translate(-x, -y);
        
        if (flag != 0) {
            AppSettings.apply(new String[1]);
        }
    }

    // swaps the two end positions of the knob when on and off are reversed
    private int computeKnobPosition() {
    	// With the check flag at zero only the reverse setting matters, giving 1 or 0.
    	int check = AbstractOnOffCheckBox.Schema.getCheckFlag();
    	int pos = state.switchPosition();
    	boolean reverse = ui.settings.reverseOnOffPosition();
    	if (check == 0) {
    		return reverse ? 1 : 0;
    	}
    	// Reversal swaps only positions 4 and 2; every other position passes through unchanged.
    	if (reverse) {
    		if (pos == 4) {
    			pos = 2;
    		} else if (pos == 2) {
    			pos = 4;
    		}
    	}
    	return pos;
    }
    
    /**
     * The gradient runs vertically from 0 to size, so the track is shaded top to bottom across its
     * full width.
     */
    private void paintTrack(final Graphics2D g) {

        //draw tracks
        final LinearGradientPaint paint = new LinearGradientPaint(
            0, 0, 0, size, 
            ModernOnOffCheckBox.getShadowFractions(), 
            trackGradient);
        g.setPaint(paint);
        // The bottom-rounded and top-rounded fills together cover the width × size track.
        ModernOnOffCheckBox.fillBottomRounded(g, 0, 0, width, size);
        ModernOnOffCheckBox.fillTopRounded(g, 0, 0, width, size);
    }

    private void paintKnob(final Graphics2D g, int position) {
        int flag = AbstractOnOffCheckBox.Schema.getFlag();
        
        final RadialGradientPaint paint2 = new RadialGradientPaint(   
            position + spacing + size / 2,
            size / 2,
            size / 2,
            ModernOnOffCheckBox.getFadeFractions(), 
            ModernOnOffCheckBox.getShadowColors());
        // With the flag at zero the shadow gradient is used and drawn only when the schema asks
        // for it.
        if(flag == 0) {
        g.setPaint(paint2);
        
        //draw shadow
        if(drawShadow)
            g.fillOval(position + spacing, 0, size, size);
        }else
        	g.fillOval(position + spacing, 0, size, size);

        
        // The knob gradient is centred on the knob itself and painted after the shadow, so the
        // knob covers the shadow's left part.
        final RadialGradientPaint paint = new RadialGradientPaint(   
            position + size / 2,
            size / 2,
            size / 2,
            ModernOnOffCheckBox.getHighlightFractions(), 
            knobGradient);
        g.setPaint(paint);
        
        //draw pointer
        g.fillOval(position, 0, size, size);
    }
    
    /**
     * The width is scaled from the font size in the constructor and does not change afterwards.
     */
    @Override
	public int getIconWidth() {
        return width;
    }

    /**
     * The height equals the knob diameter.
     */
    @Override
	public int getIconHeight() {
        return size;
    }
}
