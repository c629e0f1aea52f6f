/*
 * Passes the message, certificate chain and host unchanged to CertificateTrustException, and marks
 * a chain whose issuer cannot be trusted.
 */
package obtator.jconnection.ssl;

import java.security.cert.X509Certificate;

/**
 * The certificate chain is not trusted (its issuer is missing or invalid).
 */
public class UntrustedChainException extends CertificateTrustException {
	public UntrustedChainException(String msg, X509Certificate[] certificates, String host) {
		super(msg, certificates, host);
	}
}
