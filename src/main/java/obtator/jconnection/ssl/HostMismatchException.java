/*
 * A trust failure that carries the message, the certificate chain and the host, all passed
 * straight to the base class.
 */
package obtator.jconnection.ssl;

import java.security.cert.X509Certificate;

/**
 * The certificate does not name the host.
 */
public class HostMismatchException extends CertificateTrustException {
	public HostMismatchException(String msg, X509Certificate[] certificates, String host) {
		super(msg, certificates, host);
	}
}
