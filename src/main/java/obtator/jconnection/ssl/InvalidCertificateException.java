/*
 * Passes the message, certificate chain and host unchanged to CertificateTrustException, and marks
 * a certificate outside its validity dates.
 */
package obtator.jconnection.ssl;

import java.security.cert.X509Certificate;

/**
 * The certificate has expired or is not yet valid.
 */
public class InvalidCertificateException extends CertificateTrustException {
	public InvalidCertificateException(String msg, X509Certificate[] certificates, String host) {
		super(msg, certificates, host);
	}
}
