/*
 * Being a CertificateException, it can leave methods that declare only that exception.
 */
package obtator.jconnection.ssl;

import java.security.cert.CertificateException;

/**
 * The user took longer than allowed to accept an untrusted certificate.
 */
public class SslTimeoutException extends CertificateException {
	public SslTimeoutException(String msg) {
		super(msg);
	}
}
