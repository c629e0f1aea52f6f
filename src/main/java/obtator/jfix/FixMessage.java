package obtator.jfix;

import java.nio.charset.StandardCharsets;

/**
 * Helpers for raw FIX messages: fields are tag=value, each ended by SOH.
 */
public class FixMessage {

   public static final byte SOH = 1;
   public static final String SOH_STRING = "\u0001";

   public static String bytesToLatin1String(byte[] b) {
      return bytesToLatin1String(b, 0, b.length);
   }

   public static String bytesToLatin1String(byte[] b, int offset, int length) {
      return new String(b, offset, length, StandardCharsets.ISO_8859_1);
   }

   public static byte[] toLatin1Bytes(String s) {
      return s.getBytes(StandardCharsets.ISO_8859_1);
   }

   /** The index just past the field of the tag (where the next field starts), or -1. */
   public static int indexOfTag(String msg, int tag) {
      String start = tag + "=";
      int pos = msg.startsWith(start) ? 0 : msg.indexOf(SOH_STRING + start);
      if (pos < 0) {
         return -1;
      }
      int end = msg.indexOf(SOH_STRING, pos == 0 ? 0 : pos + 1);
      return end < 0 ? -1 : end + 1;
   }

   /** The index of the CheckSum field (10=) in the range, or -1. */
   public static int findChecksumPos(byte[] b, int beginIndex, int length) {
      for (int i = beginIndex + length - 4; i > beginIndex; i--) {
         if (b[i - 1] == SOH && b[i] == '1' && b[i + 1] == '0' && b[i + 2] == '=') {
            return i;
         }
      }
      return -1;
   }
}
