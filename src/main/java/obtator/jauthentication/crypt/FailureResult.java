/*
 * A cipher session that keeps the certificate validity of a failed handshake so callers can see
 * why it failed.
 */
package obtator.jauthentication.crypt;

import obtator.jconnection.ssl.SslCertificateValidity;

/**
 * The outcome of a handshake whose first certificate is not valid now.
 */
class FailureResult extends CipherSession {
   /**
    * The validity handed in, which getValidity returns unchanged.
    */
   private final SslCertificateValidity validity;

   FailureResult(SslCertificateValidity validity) {
      this.validity = validity;
   }

   @Override
   public SslCertificateValidity getValidity() {
      return validity;
   }
}
