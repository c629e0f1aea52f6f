/*
 * Contract for a cipher whose ciphertext travels as a String, paired with its decryption.
 */
package jutils.crypt;

/**
 * A cipher that turns bytes into a string and back.
 */
public interface Cipher2 {

  String encrypt(byte[] plain) throws CryptException;

  byte[] decrypt(String cipherString) throws CryptException;
}
