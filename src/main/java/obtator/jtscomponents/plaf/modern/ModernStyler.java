package obtator.jtscomponents.plaf.modern;

import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;

/**
 * Hides modern styling specifics.
 */
public interface ModernStyler {

	/**
	 * Styles a button for normal use.
	 */
	void applyDefault(AbstractButton button);

	/**
	 * Styles a button without a border.
	 */
	void applyBorderless(AbstractButton button);
	
	/**
	 * Styles a button to show only its text.
	 */
	void applyTextOnly(AbstractButton button);
	
	/**
	 * Styles a button at the small size.
	 */
	void applySmall(AbstractButton button);

	void applySmallWithBorder(AbstractButton button);

	/**
	 * Styles a button to show only its icon.
	 */
	void applyIconOnly(AbstractButton button);
	
	/**
	 * Styles a password field for normal use
	 */
	void applyPasswordField(JPasswordField passwordField);
	
	/**
	 * Creates a styled on/off check box that uses the given font.
	 */
	JCheckBox createCheckBox(Font font);
        
	void applySmallFont(JComponent component, Font baseFont);
	
	void applyBaseMinusOneFont(JComponent component, Font baseFont);

	Font getSmallFont(Font baseFont);

	Font getLargeFont(Font baseFont);

	Font getBaseMinusOneFont(Font baseFont);
	
	/**
	 * Returns a font like baseFont at newSize.
	 */
	Font deriveFont(Font baseFont, int newSize);
}
