/*
 * Sorts a certificate's date validity into three states by turning the exceptions of
 * X509Certificate.checkValidity into enum values.
 */
package obtator.jconnection.ssl;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

/**
 * Whether a certificate is valid now.
 */
public enum SslCertificateValidity {
	OK,
	EXPIRED,
	NOT_YET_VALID;

	/**
	 * checkValidity tests against the current date and time. Each of its two checked exceptions
	 * maps to one constant, so this method never throws them.
	 */
	public static SslCertificateValidity evaluateValidity(X509Certificate certificate) {
		try {
			certificate.checkValidity();
			return OK;
		} catch (CertificateExpiredException e) {
			return EXPIRED;
		} catch (CertificateNotYetValidException e) {
			return NOT_YET_VALID;
		}
	}
}
