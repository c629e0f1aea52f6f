/*
 * Static wrappers over the JDK's basic Base64 encoder and decoder, not the URL-safe or MIME
 * variants.
 */
package jutils.crypt;

import java.util.Base64;

public class Base64Util {
  public static String encode(byte[] data) {
    return Base64.getEncoder().encodeToString(data);
  }

  /**
   * @throws IllegalArgumentException if the text is not Base64
   */
  public static byte[] decode(String text) {
    return Base64.getDecoder().decode(text);
  }
}
