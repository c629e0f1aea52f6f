/*
 * Declares a factory that reports protocol version, authentication and two BigInteger values, and
 * builds a CipherSession from a message string.
 */
package obtator.jauthentication.crypt;

import java.math.BigInteger;

public interface CipherContextFactory {
   int SHORT_KEY_BITS = 32;
   int LONG_KEY_BITS = 128;

   int getProtocolVersion();

   boolean isAuthenticated();

   BigInteger getRandomValue();

   BigInteger getPublicValue();

   CipherSession initialize(String msg);
}
