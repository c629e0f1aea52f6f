/*
 * Picks the font family and size for the modern look. With the schema flag at zero it prefers
 * Verdana when installed, falls back to Dialog, and chooses 13 or 10 points depending on whether
 * the locale needs the default font.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.GraphicsEnvironment;

import obtator.iserver.ServerContext;
import obtator.ji18n.LocaleSettings;
import obtator.jutils.AppSettings;

public class FontDefaults {

	private static final String DEFAULT_FAMILY = "Dialog";
	private static final String PREFERRED_FAMILY = "Verdana";
	private static final int LARGE_SIZE = 13;
	private static final int SMALL_SIZE = 10;
	
	public static String getFontFamily() {
		int flag = AbstractOnOffCheckBox.Schema.getFlag();
		
		// A locale that needs the default font gets Dialog before any font scan happens.
		if (LocaleSettings.requiresDefaultFont()) {
			return DEFAULT_FAMILY;
		}
		String family = null;
		
		// In a headless context no font list is queried, so family stays null.
		if (!ServerContext.getInstance().isHeadless()) {

			String[] fontList = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			int index = 0;
			// The scan stops at the first installed family that AppSettings.equalsIgnoreCase with Verdana.
			while (index < fontList.length) {
				String fontName = fontList[index];
				if (flag == 0) {
				if (AppSettings.equalsIgnoreCase(PREFERRED_FAMILY, fontName)) {
					family = PREFERRED_FAMILY;
					break;
				}
				index++;
				}
			}

		}
		// With the flag at zero a missing Verdana becomes Dialog; otherwise the scanned value,
		// possibly null, is returned.
		return flag == 0 ? (family != null ? family : DEFAULT_FAMILY) : family;
	}
	
    public static int getFontSize() {
        int flag = AbstractOnOffCheckBox.Schema.getFlag();
        boolean defaultFont = LocaleSettings.requiresDefaultFont();
        // Example: flag 0 and a locale needing the default font gives 13; flag 0 otherwise gives
        // 10.
        return flag == 0 ? (defaultFont ? LARGE_SIZE : SMALL_SIZE) : (defaultFont ? 1 : 0);
    }
}
