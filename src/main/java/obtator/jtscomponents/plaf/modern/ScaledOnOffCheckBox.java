/*
 * Switch variant whose icon scaling comes from a separate display font. It also keeps a reference
 * to a LauncherModernStyler parent.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Font;

import obtator.jtscomponents.plaf.modern.AbstractOnOffCheckBox.Settings;

/**
 * Scaled version that paints its text with a separate display font.
 */
class ScaledOnOffCheckBox extends ModernOnOffCheckBox {
        final Font displayFont;
        final LauncherModernStyler parent;

        ScaledOnOffCheckBox(LauncherModernStyler parent, String text, Settings settings, Font font, final Font displayFont) {
            super(text, settings, font);
            this.parent = parent;
            this.displayFont = displayFont;
            // Runs after displayFont is assigned, because the icons call scaleValue, which
            // dereferences it.
            setupIcons(settings);
        }

        @Override
        protected int scaleValue(int value) {
            // Ignores its argument: a 14-point display font always yields 28.
            return displayFont.getSize()*2;
        }

    @Override
    public Font getDisplayFont() {
        return displayFont;
    }
}
