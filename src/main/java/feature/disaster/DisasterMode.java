/*
 * Defines a fixed set of four disaster modes, each wrapping a localized text that both getTagName
 * and toString return; the private constructor keeps these constants the only instances.
 */
package feature.disaster;

import obtator.jutils.AppSettings;
import obtator.trader.common.tag.CommonText;
import obtator.trader.common.tag.LocalizedText;

/**
 * Disaster mode class, defining 4 disaster modes
 */
public class DisasterMode {

	public static final DisasterMode FIRST  = new DisasterMode( CommonText.DISASTER_MODE_FIRST);
	public static final DisasterMode SECOND = new DisasterMode( CommonText.DISASTER_MODE_SECOND);
	public static final DisasterMode THIRD  = new DisasterMode( CommonText.DISASTER_MODE_THIRD);
	public static final DisasterMode FOURTH = new DisasterMode( CommonText.DISASTER_MODE_FOURTH);
	
   /**
    * Starts as null, is set to null again by the static block, and changes only through
    * setHandlers.
    */
   private static AppSettings[] handlers;
	
	/**
	 * @return the text of the tag
	 */
	public String getTagName() {
		return tag.getText();
	}

	private final LocalizedText tag;
	
	private DisasterMode( LocalizedText tag) {
		this.tag = tag;
	}
	
	@Override
	public String toString() {
		return tag.getText();
	}

    public static void setHandlers(AppSettings[] handlers) {
        DisasterMode.handlers = handlers;
    }

    public static AppSettings[] getHandlers() {
        return handlers;
    }
    static {
        DisasterMode.setHandlers(null);
    }
}
