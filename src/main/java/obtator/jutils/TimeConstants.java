/*
 * Builds "(GMT±hh:mm) Area/City" labels for time zones and caches the sorted list of region-zone
 * labels for choosers; isKnown compares against that cached list.
 */
package obtator.jutils;

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/**
 * Time zones the program refers to by name, and their labels in the time-zone lists: "(GMT-05:00)
 * America/New York" for America/New_York.
 */
public class TimeConstants {

  public static final TimeZone UTC_ZONE = TimeZone.getTimeZone("UTC");

  private static String[] timeZoneNames;

  /** The label of the zone at its offset now. */
  public static String format(TimeZone zone) {
    // The offset includes any daylight saving in effect at this moment, so a zone's label changes
    // with the season.
    return format(zone, new Date(), zone.getOffset(System.currentTimeMillis()));
  }

  /** The label of the zone at the given total offset in milliseconds. */
  public static String format(TimeZone zone, Date date, int totalOffset) {
    // Example: -18000000 ms gives 300 minutes, "-" and "05:00"; -12600000 gives "03:30".
    int minutes = Math.abs(totalOffset) / 60000;
    return String.format("(GMT%s%02d:%02d) %s", totalOffset < 0 ? "-" : "+", minutes / 60, minutes % 60,
        zone.getID().replace('_', ' '));
  }

  /** The labels of the region zones ("Area/City"), sorted. */
  public static synchronized String[] getTimeZoneNames() {
    if (timeZoneNames == null) {
      // Keeps ids with a slash after the first character, drops those starting with Etc/ and
      // SystemV/, sorts by id and formats each one. The labels use the offsets at the first call
      // and are not recomputed.
      timeZoneNames = Arrays.stream(TimeZone.getAvailableIDs())
          .filter(id -> id.indexOf('/') > 0 && !id.startsWith("Etc/") && !id.startsWith("SystemV/"))
          .sorted()
          .map(id -> format(TimeZone.getTimeZone(id)))
          .toArray(String[]::new);
    }
    // Returns a copy, so callers cannot change the cached array.
    return timeZoneNames.clone();
  }

  public static boolean isKnown(String label) {
    return Arrays.asList(getTimeZoneNames()).contains(label);
  }

  /** False when the zone id is not one the JDK knows (it then gives GMT instead). */
  public static boolean isValid(String zoneId, TimeZone zone) {
    return zone.getID().equals(zoneId);
  }
}
