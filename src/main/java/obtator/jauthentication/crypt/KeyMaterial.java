/*
 * Captures a creation time, a copied data slice and a four-byte key prefix at construction; the
 * shared CipherSession error code decides which input array supplies the key bytes.
 */
package obtator.jauthentication.crypt;

class KeyMaterial {
   private final long timestamp;
   private final byte[] data;
   private final byte[] key;

   // Copies the data slice and the first four bytes of the key; a missing key leaves it zeroed.
   public KeyMaterial(byte[] source, int offset, int length, byte[] fallback) {
      this.timestamp = System.currentTimeMillis();
      int errorCode = CipherSession.getErrorCode();
      this.data = new byte[length];
      int code = errorCode;
      this.key = new byte[4];
      byte[] keySource = source;
      // At error code zero, data comes from source at offset for length bytes and the key from
      // fallback; a null source leaves data all zero, and a null fallback returns early with the
      // key all zero.
      if (code == 0) {
         if (keySource != null) {
            System.arraycopy(source, offset, this.data, 0, this.data.length);
         }

         keySource = fallback;
      }

      if (code == 0) {
         if (keySource == null) {
            return;
         }

         keySource = fallback;
      }

      // With a non-zero error code the key bytes come from source instead and data stays all zero;
      // either way the array copied from needs at least four bytes.
      System.arraycopy(keySource, 0, this.key, 0, this.key.length);
   }

   public long getTimestamp() {
      return this.timestamp;
   }

   /**
    * Returns the internal array, not a copy, so a caller's writes change this object; getKey does
    * the same.
    */
   public byte[] getData() {
      return this.data;
   }

   public byte[] getKey() {
      return this.key;
   }
}
