/*
 * Applies the saved zone as the JVM-wide default, which every later TimeZone.getDefault call and
 * default-zone date formatting in the process follows.
 */
package obtator.jclient.login;

import java.util.TimeZone;


/**
 * The defaults of the program that the login settings decide before the window opens.
 */
public class LoginDefaults {

  /** Makes the login settings' time zone the program's default one. */
  public static void apply(LoginSettings settings) {
    String zone = settings.getTimeZone();
    if (zone != null) {
      // TimeZone.getTimeZone turns an unknown id into GMT rather than failing.
      setTimeZone(TimeZone.getTimeZone(zone));
    }
  }

  public static void setTimeZone(TimeZone zone) {
    TimeZone.setDefault(zone);
  }
}
