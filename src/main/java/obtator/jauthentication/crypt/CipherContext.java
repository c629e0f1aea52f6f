/*
 * Declares a cipher context that reports its version and key, encodes and decodes strings,
 * supplies nonces, releases keys and encrypts bytes.
 */
package obtator.jauthentication.crypt;

import java.security.SignatureException;

public interface CipherContext {
   int getVersion();

   boolean hasKey();

   String encodeBytes(byte[] bytes);

   String encryptText(String text);

   byte[] decodeString(String encoded) throws Exception;

   byte[] nonce();

   void release(byte[] key);

   boolean isOutbound();

   byte[] encrypt(byte[] data) throws SignatureException;
}
