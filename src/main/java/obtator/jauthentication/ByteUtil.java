/*
 * Hashes user names with SHA-1, scrambles stored text by XOR with a fixed 7-byte key and wraps it
 * in Base64, writes and reads bytes as lowercase hex, and trims or pads big-integer bytes to a set
 * length. encrypt and decrypt undo each other, because XOR with the same key byte restores the
 * original byte.
 */
package obtator.jauthentication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;

/**
 * Byte helpers: the older user-name hash and the scrambling of stored entries; the text form of
 * bytes in NS fields, and big-integer bytes without the sign byte.
 */
public class ByteUtil {

  /**
   * Shared source of random bytes for callers of this class; nothing in this class uses it.
   */
  public static final SecureRandom RANDOM = new SecureRandom();

  private static final byte[] KEY = "jts.ini".getBytes(StandardCharsets.US_ASCII);

  /** The user-name hash used before digests (hex of SHA-1). */
  public static String hash(String text) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
      return HexFormat.of().formatHex(digest);
    } catch (NoSuchAlgorithmException e) {
      // Every Java platform must provide SHA-1, so this is not expected in practice.
      throw new IllegalStateException(e);
    }
  }

  public static String encrypt(String text) {
    return Base64.getEncoder().encodeToString(xor(text.getBytes(StandardCharsets.UTF_8)));
  }

  public static String decrypt(String text) {
    return new String(xor(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
  }

  private static byte[] xor(byte[] bytes) {
    byte[] result = new byte[bytes.length];
    for (int i = 0; i < bytes.length; i++) {
      // Byte i uses key byte i mod 7, so byte 7 of the text meets key byte 0 again and any length
      // works.
      result[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
    }
    return result;
  }

  /** The longest user name, in UTF-8 bytes, that a login request carries. */
  static final int MAX_USER_NAME_BYTES = 64;

  /**
   * The user name as the login request carries it: hex of its UTF-8 bytes; null when it is
   * longer than MAX_USER_NAME_BYTES.
   */
  public static String encode(String userName) {
    byte[] bytes = userName.getBytes(StandardCharsets.UTF_8);
    // "abc" gives "616263"; a name of 33 two-byte characters is 66 bytes and gives null.
    return bytes.length > MAX_USER_NAME_BYTES ? null : java.util.HexFormat.of().formatHex(bytes);
  }

  /** Lowercase hex, so the text never holds a field separator. */
  public static String encode(byte[] bytes) {
    return HexFormat.of().formatHex(bytes);
  }

  public static byte[] decode(String text) {
    // Odd-length text or a non-hex character makes HexFormat throw IllegalArgumentException.
    return HexFormat.of().parseHex(text);
  }

  /** Drops the leading zero byte that BigInteger.toByteArray adds for the sign. */
  public static byte[] toUnsignedBytes(byte[] bytes) {
    // For 255, BigInteger.toByteArray gives {0x00, 0xFF}, which becomes {0xFF}; a lone {0} is kept
    // because it is the whole value.
    if (bytes.length > 1 && bytes[0] == 0) {
      byte[] result = new byte[bytes.length - 1];
      System.arraycopy(bytes, 1, result, 0, result.length);
      return result;
    }
    return bytes;
  }

  /** Left-pads with zeros or keeps the last length bytes. */
  public static byte[] fitToLength(byte[] bytes, int length) {
    byte[] result = new byte[length];
    int n = Math.min(length, bytes.length);
    // Copies the last n bytes to the end of the result: {1,2,3} at length 5 gives {0,0,1,2,3}, and
    // at length 2 gives {2,3}.
    System.arraycopy(bytes, bytes.length - n, result, length - n, n);
    return result;
  }
}
