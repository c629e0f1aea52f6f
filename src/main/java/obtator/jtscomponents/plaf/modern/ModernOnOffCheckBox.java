/*
 * Turns a JCheckBox into an on/off toggle switch by installing ToggleSwitchIcon instances for the
 * normal, pressed, selected, rollover and disabled states, each built from a schema in a Settings
 * object. Subclasses supply the display font and may replace scaleValue, and they must call
 * setupIcons once their own fields are set. Static helpers fill half-rounded bands and centre
 * text. Package-level getters hand out shared gradient fraction and colour arrays.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JCheckBox;

import obtator.jtscomponents.plaf.modern.AbstractOnOffCheckBox.Schema;
import obtator.jtscomponents.plaf.modern.AbstractOnOffCheckBox.Settings;
import obtator.jtscomponents.plaf.modern.AbstractOnOffCheckBox.State;

/**
 * Check box painted as an on/off toggle switch.
 */
public abstract class ModernOnOffCheckBox extends JCheckBox {

    public static final float iconSize = 13f;

    /**
     * These arrays are returned directly by the getters below, not copied, so any change a caller
     * makes affects every switch.
     */
    private final static float[] shadowFractions = new float[] { 0.0f, 0.4f, 0.6f, 1.0f };
    private final static float[] fadeFractions = new float[] { 0.0f, 1.0f };
    private final static float[] highlightFractions = new float[] { 0.0f, 0.7f, 0.9f, 1.0f };

    private final static Color[] shadowColors = new Color[] {
                Color.BLACK,
                new Color(0, 0, 0, 64) };

    /**
     * The ON text
     */
    protected String onLabel = obtator.trader.common.tag.CommonText.ON.getText().toUpperCase();
    /**
     * The OFF text
     */
    protected String offLabel = obtator.trader.common.tag.CommonText.OFF.getText().toUpperCase();

    /**
     * May be null; getFontSize then falls back to 12 and hasNoFont reports true.
     */
    protected Font font;

    public void setOnLabel(String onLabel) {
        this.onLabel = onLabel;
    }

    public void setOffLabel(String offLabel) {
        this.offLabel = offLabel;
    }

    /**
     * Stored for subclasses; setupIcons reads the schemas from its own parameter instead.
     */
    protected final Settings settings;

    public ModernOnOffCheckBox(String text, Settings settings, Font font) {
        super(text);
        this.settings = settings;
        this.font = font;
        setOpaque(false);
        setForeground(Color.WHITE);
        // The icons are sized by the subclass (scaleValue, getDisplayFont), so the subclass calls
        // setupIcons once its own fields are set.
    }

    /**
     * The pressed icon is installed only when the pressed schema is non-null, so a missing schema
     * leaves Swing's default pressed handling. Rollover icons use the light schema and disabled
     * icons use the disabled schema, each paired with the matching selected or unselected state.
     */
    public void setupIcons(Settings settings) {
        ToggleSwitchIcon icon  = new ToggleSwitchIcon(this, State.UNSELECTED, settings.defaultSchema());
        setIcon(icon);
        if (settings.pressedSchema() != null)
            setPressedIcon(new ToggleSwitchIcon(this, State.PRESSED, settings.pressedSchema()));
        setSelectedIcon(new ToggleSwitchIcon(this, State.SELECTED, settings.defaultSchema()));
        setRolloverIcon(new ToggleSwitchIcon(this, State.UNSELECTED, settings.lightSchema()));
        setRolloverSelectedIcon(new ToggleSwitchIcon(this, State.SELECTED, settings.lightSchema()));
        setDisabledIcon(new ToggleSwitchIcon(this, State.UNSELECTED, settings.disabledSchema()));
        setDisabledSelectedIcon(new ToggleSwitchIcon(this, State.SELECTED, settings.disabledSchema()));
    }

    public Icon createIcon(final State state, final Schema skin) {
        return new ToggleSwitchIcon(this, state, skin);
    }

    /**
     * The default triples its input, so 4 becomes 12; subclasses may replace this rule entirely.
     */
    protected int scaleValue(int value) {
        return value * 3;
    }


    protected boolean hasNoFont() {
        return font == null;
    }

    protected int getFontSize() {
        return (font == null) ? 12 : font.getSize();
    }

    public abstract Font getDisplayFont();

    /**
     * Fills the upper-left and upper-right quarter arcs at y and a rectangle of height
     * cornerRadius/2 between them. The right arc and the rectangle are placed from 0 and w, not
     * from x.
     */
    public static void fillBottomRounded(Graphics2D g2d, int x, int y, int w, int cornerRadius) {
        g2d.fillArc(x, y, cornerRadius, cornerRadius, 90, 90);
        g2d.fillArc(w - cornerRadius - 1, y, cornerRadius, cornerRadius, 0, 90);
        g2d.fillRect(cornerRadius / 2, y, w - cornerRadius, cornerRadius / 2);
    }

    /**
     * Mirror of fillBottomRounded: it uses the lower quarter arcs, and its rectangle starts
     * cornerRadius/2 below y.
     */
    public static void fillTopRounded(Graphics2D g2d, int x, int y, int w, int cornerRadius) {
        g2d.fillArc(x, y, cornerRadius, cornerRadius, 180, 90);
        g2d.fillArc(w - cornerRadius - 1, y, cornerRadius, cornerRadius, 270, 90);
        g2d.fillRect(cornerRadius / 2, y + cornerRadius / 2, w - cornerRadius, cornerRadius / 2);
    }

    public static void drawCenteredText(Graphics2D g2d, int x, int y, int w, int h, final String text, final Font font) {
        FontMetrics fm = g2d.getFontMetrics(font);
        int textWidth = fm.stringWidth(text);

        int textHeight = fm.getAscent()+fm.getDescent();
        int initOffsetX = (w - textWidth) / 2;
        // An odd text height is reduced by one before halving. For example, h=20, ascent 10,
        // descent 3 gives textHeight 13, so (20-13-1)/2=3 and the baseline lands at 13. With w=100
        // and a 40-pixel string, x is offset by 30.
        int initOffsetY = fm.getAscent() + (h - textHeight - (textHeight % 2)) / 2;
        g2d.drawString(text, x + initOffsetX, y+initOffsetY);
    }

    static float[] getShadowFractions() {
        return shadowFractions;
    }

    static float[] getFadeFractions() {
        return fadeFractions;
    }

    static Color[] getShadowColors() {
        return shadowColors;
    }

    static float[] getHighlightFractions() {
        return highlightFractions;
    }
}
