/*
 * Tests DigestXorCipher: text encoded with a key decodes with that same key back to the original
 * bytes, and the hex helpers turn bytes into upper-case hex and back.
 */
package jutils.crypt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class DigestXorCipherTest {

  private static final byte[] KEY = {94, 43, 117, 39, 83, 28, 117, 87};

  @Test
  void encodedTextDecodesBackWithTheSameKey() {
    byte[] plain = "user:secret".getBytes(StandardCharsets.UTF_8);
    String encoded = DigestXorCipher.encodeWithKey(plain, KEY);
    // The encoded form must differ from the plain bytes read as Latin-1, which shows that encoding
    // changed them.
    assertNotEquals(new String(plain, StandardCharsets.ISO_8859_1), encoded);
    assertArrayEquals(plain, DigestXorCipher.decodeWithKey(encoded, KEY));
  }

  @Test
  void hexRoundTripAndShortInput() {
    byte[] bytes = {0, 10, (byte) 255};
    // Each byte becomes two upper-case digits with a leading zero: 0 is 00, 10 is 0A and 255 is
    // FF.
    assertEquals("000AFF", DigestXorCipher.bytesToHex(bytes));
    assertArrayEquals(bytes, DigestXorCipher.hexToBytes("000AFF"));
    // A single digit cannot form a whole byte, so hexToBytes returns null rather than throwing.
    assertNull(DigestXorCipher.hexToBytes("0"));
  }
}
