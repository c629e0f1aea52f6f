/*
 * Models a cipher session outcome with three shared instances, plus a failure wrapping a given
 * validity from fromValidity. A static state, set to 112 when the class loads, drives getErrorCode
 * and through it the form of toString.
 */
package obtator.jauthentication.crypt;

import obtator.jconnection.ssl.SslCertificateValidity;

public class CipherSession {
   public static final CipherSession success = new SuccessResult();
   public static final CipherSession failure = new CipherSession();
   public static final CipherSession unknown = new CipherSession();
   /**
    * Shared by every instance; KeyMaterial also reads it through getErrorCode.
    */
   private static int state;

   public boolean isSuccess() {
      return false;
   }

   public SslCertificateValidity getValidity() {
      return SslCertificateValidity.OK;
   }

   public static CipherSession fromValidity(SslCertificateValidity validity) {
      return new FailureResult(validity);
   }

   @Override
   public String toString() {
      // With error code zero the result is the default object text followed directly by success
      // for the success instance or failed for any other; otherwise it is the default text alone.
      int errorCode = getErrorCode();
      StringBuilder builder = new StringBuilder();
      String name = super.toString();
      if (errorCode == 0) {
         builder = builder.append(name);
         name = this == success ? "success" : "failed";
      }

      return builder.append(name).toString();
   }

   public static void setState(int state) {
      CipherSession.state = state;
   }

   public static int getState() {
      return state;
   }

   // Zero once the state has been initialised, non-zero otherwise.
   public static int getErrorCode() {
      return getState() == 0 ? 14 : 0;
   }

   static {
      // Runs after the three instances above are built, so from then on getErrorCode returns 0
      // until setState(0) makes it 14.
      setState(112);
   }
}
