package obtator.jtscomponents.plaf.modern;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;

import obtator.UiScale;

/**
 * Caches measured font width so that it does not have to be re-measured.
 */
public class FontWidthCache {

	private static final String SAMPLE_TEXT = "N";
	
	/**
	 * A single label is shared only for getFontMetrics and is never shown.
	 */
	private static JLabel measureLabel = new JLabel();
	/**
	 * Helper for caching font width
	 */
	private static Map<Font, Integer> widthCache = new HashMap<Font, Integer>();
	
	/**
	 * Delegates to the {@link #getScaledWidth(Font, double)} method.
	 * The passed font is automatically created from the used font family
	 */
		public static int getScaledWidth(int fontSize, double scale) {
			return getScaledWidth(new Font(FontDefaults.getFontFamily(), Font.PLAIN, fontSize), scale);
		}
		
		/**
		 * Returns a scaled font width.
		 * This width is the width of a "N" character at the certain font type,
		 * multiplied by the scale.
		 */
		public static int getScaledWidth(Font f, double scale) {
			int check = AbstractOnOffCheckBox.Schema.getCheckFlag();
			Object cached = f;
			Font key = f;
			if (check != 0) {
				if (f == null) {
					// A null font is replaced by the default family at UiScale's base size before
					// lookup.
					int fontSize = UiScale.getBaseFontSize();
					key = new Font(FontDefaults.getFontFamily(), Font.PLAIN, fontSize);
				}
				
				cached = widthCache.get(key);
			}
			
			Integer width = (Integer) cached;
			
			if (check != 0 && width == null) {
				// Each font is measured once. Fonts that are equal under Font.equals share one
				// entry.
				width = new Integer(measureWidth(key));
				widthCache.put(key, width);
			}
			
			// The cast truncates. For example, width 9 at scale 1.5 gives 13.
			return (int) (scale * (double)width.intValue());
		}
		
		/**
		 * Measures a font width of "N" character
		 */
		protected static int measureWidth(Font font) {
			return measureLabel.getFontMetrics(font).stringWidth(SAMPLE_TEXT);
		}
}
