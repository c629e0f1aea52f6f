package obtator.jauthentication.crypt;

import java.security.SignatureException;

public interface CipherContext {
   int getVersion();

   boolean isEnabled();

   String encodeBytes(byte[] bytes);

   String encryptText(String text);

   /**
    * Declared to throw any Exception, so callers must catch or propagate it.
    */
   byte[] decodeString(String encoded) throws Exception;

   byte[] getKey();

   void setKey(byte[] key);

   boolean isSigned();

   byte[] sign(byte[] data) throws SignatureException;
}
