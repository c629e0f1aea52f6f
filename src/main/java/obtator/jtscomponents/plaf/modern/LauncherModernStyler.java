/*
 * Implements ModernStyler for the launcher. Each button method marks the button with
 * JTS_COMPONENT_UI_PROTECTED, adds any style, size or colour client properties, and then installs
 * a new LauncherModernRoundedButtonUI. Because the properties are put before setUI, they are
 * already present when the new UI is installed. The font methods map fixed levels (small, base
 * minus one, large) onto ModernFontSizeSelection.getScaledFont applied to a caller-supplied base
 * font.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.UIManager;

import obtator.jtscomponents.plaf.LauncherPasswordFieldUI;
import obtator.trader.common.ComponentUtils;

public class LauncherModernStyler implements ModernStyler {

	@Override
	public void applyDefault(AbstractButton button) {
		button.putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
		// No style or size property is set here, so the UI sees whatever ButtonStyle and
		// ButtonSize the button already carries.
		button.setUI(new LauncherModernRoundedButtonUI());
	}

	@Override
	public void applyBorderless(AbstractButton button) {
		button.putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
		button.putClientProperty("ButtonStyle", ModernUIUtils.ButtonStyle.BORDERLESS);
		button.setUI(new LauncherModernRoundedButtonUI());
	}

	@Override
	public void applyTextOnly(AbstractButton button) {
		button.putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
		button.putClientProperty("ButtonStyle", ModernUIUtils.ButtonStyle.TEXT_ONLY);
		button.setUI(new LauncherModernRoundedButtonUI());
	}

	@Override
	public void applySmall(AbstractButton button) {
		button.putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
		button.putClientProperty("ButtonSize", ModernUIUtils.ButtonSize.SMALL);
		button.setUI(new LauncherModernRoundedButtonUI());
	}
	
	@Override
	public void applySmallWithBorder(AbstractButton button) {
	    button.putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
        button.putClientProperty("ButtonSize", ModernUIUtils.ButtonSize.SMALL);
        button.putClientProperty("ButtonStyle", ModernUIUtils.ButtonStyle.SMALL_BUTTON_WITH_BORDER);
        // Both colours are read from UIManager at call time and stored on the button, so later
        // changes to those UI defaults do not reach it.
        button.putClientProperty("hoverOverColor", UIManager.getColor("ModernlanguageHoverOver.border"));
        button.putClientProperty("borderColor", UIManager.getColor("ModernlanguageButton.border"));

        button.setUI(new LauncherModernRoundedButtonUI());
    }
	
	@Override
	public void applyPasswordField(JPasswordField passwordField) {
		// The password field opts out of the focus effect and is protected like the buttons before
		// its launcher UI is installed.
		passwordField.putClientProperty("SUPPRESS_FOCUS_EFFECT", true);
		passwordField.putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
		// The cast requires createUI to return a LauncherPasswordFieldUI; any other type throws
		// ClassCastException.
		passwordField.setUI((LauncherPasswordFieldUI) LauncherPasswordFieldUI.createUI(passwordField));
	}

	@Override
	public JCheckBox createCheckBox(Font font) {
		// The check box gets an empty label, and the same font is passed for both of its font
		// parameters.
		final ModernOnOffCheckBox cb = new ScaledOnOffCheckBox(this, "".intern(), AbstractOnOffCheckBox.Settings.FLAT_SSL, font, font);
		// The focus glow is turned off through a client property rather than through the UI.
		cb.putClientProperty("DISABLE_FOCUS_GLOW", Boolean.TRUE);
		return cb;
	}
	
	@Override
	public void applySmallFont(JComponent component, Font baseFont) {
	    // setFont replaces the component's font with the small level of the given base font.
	    component.setFont(ModernFontSizeSelection.getScaledFont(baseFont, ModernFontSizeSelection.SMALL));
	}
	
	@Override
	public void applyBaseMinusOneFont(JComponent component, Font baseFont) {
	    component.setFont(ModernFontSizeSelection.getScaledFont(baseFont, ModernFontSizeSelection.BASE_MINUS_ONE));
	}
	
	@Override
	public Font getSmallFont(Font baseFont) {
	    return ModernFontSizeSelection.getScaledFont(baseFont, ModernFontSizeSelection.SMALL);
	}
	
	@Override
	public Font getLargeFont(Font baseFont) {
		return ModernFontSizeSelection.getScaledFont(baseFont, ModernFontSizeSelection.LARGE);
	}

	@Override
	public Font getBaseMinusOneFont(Font baseFont) {
	    return ModernFontSizeSelection.getScaledFont(baseFont, ModernFontSizeSelection.BASE_MINUS_ONE);
	}
	
	@Override
	public Font deriveFont(Font baseFont, int newSize) {
		// Unlike the fixed levels, the size here is explicit and the work is delegated to
		// ComponentUtils.
		return ComponentUtils.deriveFontWithSize(baseFont, newSize);
	}
	
	@Override
	public void applyIconOnly(AbstractButton button) {
		button.putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
		button.putClientProperty("ButtonStyle", ModernUIUtils.ButtonStyle.ICON_ONLY);
		button.setUI(new LauncherModernRoundedButtonUI());
	}
}
