/*
 * Offers two stateless helpers: a case-insensitive digest of a user name and a timestamp for the
 * log.
 */
package obtator.jclient.login;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;
import java.util.Locale;

public class LoginUtil {

  /** The digest a user name is stored under (hex of SHA-256; user names ignore case). */
  public static String digestUsername(String username) {
    // Lower-casing with Locale.ROOT keeps the digest the same under any default locale. For
    // example, "Bob" and "BOB" give the same 64 lowercase hex characters (32 bytes). Every Java
    // platform must provide SHA-256, so the catch is not expected to run.
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256")
          .digest(username.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
      return HexFormat.of().formatHex(digest);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /** A date with its time and zone, for the log. */
  public static String formatDate(Date date) {
    // A new formatter is made per call because SimpleDateFormat is not thread-safe. It uses the
    // JVM default zone, which LoginDefaults may have set.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.ROOT).format(date);
  }
}
