/*
 * A CertificateException with a fixed message, raised without the chain or host that trust
 * exceptions carry.
 */
package obtator.jconnection.ssl;

import java.security.cert.CertificateException;

/**
 * The user refused an untrusted certificate.
 */
public class UserRejectedCertException extends CertificateException {
	public UserRejectedCertException() {
		super("The user rejected the certificate");
	}
}
