/*
 * AuthToken holding a BigInteger value and a TokenType. Each is* check compares the stored type
 * with one TokenType constant. The token reports no type flags and no software flag, and it spans
 * the full version range from VersionNegotiator.MIN_VERSION to LATEST_VERSION. Its expiry is
 * Long.MAX_VALUE, the largest possible value. toString shows the value through TokenUtil.format.
 */
package obtator.jauthentication;

import java.math.BigInteger;

public class SessionToken implements AuthToken {
   private final BigInteger value;
   private final TokenType type;

   public SessionToken(BigInteger value, TokenType type) {
      this.value = value;
      this.type = type;
   }

   public SessionToken(byte[] value, long type) {
      // The bytes are read as a big-endian two's-complement number, so {0x01, 0x00} gives 256 and
      // a leading byte with its top bit set gives a negative value; the numeric type goes through
      // TokenType.forValue.
      this(new BigInteger(value), TokenType.forValue(type));
   }

   public BigInteger getValue() {
      return this.value;
   }

   @Override
   public TokenType getType() {
      return this.type;
   }

   /** The connect request carries the token's kind only; any NS version the client speaks fits it. */
   @Override
   public int getMinVersion() {
      return VersionNegotiator.MIN_VERSION;
   }

   @Override
   public int getMaxVersion() {
      // The upper bound is the newest version VersionNegotiator knows.
      return VersionNegotiator.LATEST_VERSION;
   }

   @Override
   public boolean hasTypeFlags() {
      return false;
   }

   @Override
   public boolean isSoft() {
      return this.type == TokenType.SOFT;
   }

   @Override
   public boolean isPermanent() {
      return this.type == TokenType.PERMANENT;
   }

   @Override
   public boolean isTwsro() {
      return this.type == TokenType.TWSRO;
   }

   @Override
   public boolean isIsv() {
      return this.type == TokenType.ISV;
   }

   @Override
   public boolean isTst() {
      return this.type == TokenType.TST;
   }

   @Override
   public boolean hasSoftwareFlag() {
      return false;
   }

   @Override
   public long getExpiry() {
      // Long.MAX_VALUE, the largest expiry a long can hold.
      return Long.MAX_VALUE;
   }

   @Override
   public String toString() {
      // The value goes through TokenUtil.format instead of being printed directly.
      return String.format("XYZSessionToken[type=%s,token=%s]", this.type, TokenUtil.format(this.value));
   }
}
