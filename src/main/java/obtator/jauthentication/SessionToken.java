package obtator.jauthentication;

import java.math.BigInteger;

public class SessionToken {
   private final BigInteger value;
   private final TokenType type;

   public SessionToken(BigInteger value, TokenType type) {
      this.value = value;
      this.type = type;
   }

   /**
    * The bytes are read as big-endian two's complement, so a leading byte with its high bit set
    * gives a negative value.
    */
   public SessionToken(byte[] value, long type) {
      this(new BigInteger(value), TokenType.forValue(type));
   }

   public BigInteger getValue() {
      return this.value;
   }

   public TokenType getType() {
      return this.type;
   }

   @Override
   public String toString() {
      return String.format("XYZSessionToken[type=%s,token=%s]", this.type, TokenUtil.format(this.value));
   }
}
