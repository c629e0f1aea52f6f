/*
 * Immutable bundle of a TimeZone, the string it was set up from and a rolling flag, so
 * OvernightManager can replace all three in one volatile write; none of the values is checked for
 * null.
 */
package obtator.jutils;

import java.util.TimeZone;

class TimeZoneHolder {
	
	private final boolean rollingTimeZone;
	private final String timeZoneStr;
	private final TimeZone timeZone;
	
	public boolean isRollingTimeZone() {
		return rollingTimeZone;
	}

	public String getTimeZoneStr() {
		return timeZoneStr;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	TimeZoneHolder(TimeZone timeZone, String timeZoneStr, boolean rollingTimeZone) {
		this.rollingTimeZone = rollingTimeZone;
		this.timeZoneStr = timeZoneStr;
		this.timeZone = timeZone;
	}
	
	@Override
	public String toString() {
		return "TimeZoneHolder [rollingTimeZone=" + rollingTimeZone + ", timeZoneStr=" + timeZoneStr + ", TimeZone="
				+ timeZone + "]";
	}
	
}
