/*
 * Maps an operation direction to the int constant that javax.crypto.Cipher.init expects, which
 * value() reads back.
 */
package jutils.crypt;

import javax.crypto.Cipher;

/**
 * The direction of a cipher operation, with the matching {@link Cipher} mode.
 */
public enum CipherOpMode {
  ENCRYPT_MODE(Cipher.ENCRYPT_MODE),
  DECRYPT_MODE(Cipher.DECRYPT_MODE);

  private final int value;

  CipherOpMode(int value) {
    this.value = value;
  }

  public int value() {
    return value;
  }
}
