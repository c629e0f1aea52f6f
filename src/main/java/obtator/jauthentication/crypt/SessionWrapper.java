/*
 * AES/CBC encryption for one direction of the secure channel, with keys cut from the handshake's
 * key block. The key and the first IV are read lazily from the factory, which must be a
 * SecureHandshake whose key block is ready by the first crypt or nonce call. Every crypt uses the
 * current IV through nonce(), and the IV stays the same until a caller stores the next one with
 * release(). Protocol version and key presence come from the factory.
 */
package obtator.jauthentication.crypt;

import java.nio.charset.StandardCharsets;
import java.security.SignatureException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import obtator.jauthentication.ByteUtil;

/**
 * One direction of the secure channel. The 104-byte key block of the handshake holds the two MAC
 * keys (20 bytes each), the two AES keys and the two IVs (16 bytes each), the client's first. The
 * IV chains: callers take it with nonce() and hand back the next one with release().
 */
class SessionWrapper implements CipherContext {
   /**
    * Source of the key block, the protocol version and the authentication state; init casts it to
    * SecureHandshake.
    */
   private final CipherContextFactory factory;
   /**
    * Picks the first (outbound) or second (inbound) key and IV of each pair in the key block.
    */
   private final boolean outbound;
   /**
    * Null until init runs; init uses it to tell whether the key block has been read yet.
    */
   private SecretKeySpec key;
   /**
    * The IV the next crypt uses; it is replaced only by release.
    */
   private byte[] iv;

   SessionWrapper(CipherContextFactory factory, boolean outbound) {
      this.factory = factory;
      this.outbound = outbound;
   }

   /**
    * Synchronized, and the null check makes it run once, so nonce and crypt on different threads
    * read the key block a single time.
    */
   private synchronized void init() {
      if (key == null) {
         byte[] block = ((SecureHandshake) factory).getKeyBlock();
         // Outbound takes the first 16-byte slot of each pair and inbound the second one.
         int side = outbound ? 0 : 16;
         // The AES key comes after the two MAC keys; if the MAC keys are 20 bytes each, the
         // outbound key starts at byte 40 and the inbound one at 56.
         key = new SecretKeySpec(block, 2 * SecureHandshake.SHA1_DIGEST_LENGTH + side, SecureHandshake.SESSION_KEY_LENGTH, "AES");
         iv = new byte[SecureHandshake.IV_LENGTH];
         // The IVs come after the two 16-byte AES keys; with the same sizes the outbound IV starts
         // at byte 72 and the inbound one at 88.
         System.arraycopy(block, 2 * SecureHandshake.SHA1_DIGEST_LENGTH + 32 + side, iv, 0, iv.length);
      }
   }

   private byte[] crypt(int mode, byte[] data) throws Exception {
      init();
      // A new Cipher for each call, so no cipher state is shared between calls or threads.
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      // nonce() returns a copy of the current IV, so the cipher cannot change the stored one.
      cipher.init(mode, key, new IvParameterSpec(nonce()));
      return cipher.doFinal(data);
   }

   @Override
   public int getVersion() {
      return factory.getProtocolVersion();
   }

   @Override
   public boolean hasKey() {
      return factory.isAuthenticated();
   }

   /** True for the direction that signs (outbound); verifying needs the inbound one. */
   @Override
   public boolean isOutbound() {
      return outbound;
   }

   @Override
   public String encodeBytes(byte[] bytes) {
      return ByteUtil.encode(bytes);
   }

   @Override
   public String encryptText(String text) {
      try {
         return encodeBytes(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
   }

   @Override
   public byte[] decodeString(String encoded) throws Exception {
      return crypt(Cipher.DECRYPT_MODE, ByteUtil.decode(encoded));
   }

   @Override
   public synchronized byte[] nonce() {
      init();
      // A copy, so a caller that changes the array does not change the IV of later calls.
      return iv.clone();
   }

   @Override
   public synchronized void release(byte[] next) {
      // Copied, so the caller can reuse its array afterwards; a null next fails here.
      iv = next.clone();
   }

   @Override
   public byte[] encrypt(byte[] data) throws SignatureException {
      try {
         return crypt(Cipher.ENCRYPT_MODE, data);
      } catch (Exception e) {
         throw new SignatureException(e);
      }
   }
}
