package obtator.jutils;

import java.util.TimeZone;

/**
 * Time zones the program refers to by name.
 */
public class TimeConstants {

  public static final TimeZone UTC_ZONE = TimeZone.getTimeZone("UTC");
}
