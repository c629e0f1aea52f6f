/*
 * A checked certificate failure that carries the host being contacted and the chain's leaf
 * certificate. Static tests classify a caught exception by searching its cause chain. Other
 * classes in this package read the static guard array and act only when it is non-null.
 */
package obtator.jconnection.ssl;

import java.net.SocketException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import obtator.jutils.AppSettings;

public class CertificateTrustException extends CertificateException {
	/** @return the host */
	public String getHost() {
		return host;
	}

	/** Host associated with the untrusted certificate */
	private String host;

	/** @return the certificate */
	public X509Certificate getCertificate() {
		return certificate;
	}

	/** Untrusted certificate in question */
	private X509Certificate certificate;

	private static String[] guard;
static
{
	// Runs once when the class loads, so getGuard returns a non-null array unless setGuard(null)
	// is called later.
	if(getGuard() == null)
		setGuard(new String[1]);
}

	public CertificateTrustException(String msg, Throwable chain, X509Certificate[] certificates, String host) {
		super(msg, chain);
		captureCertificate(certificates);

		this.host = host;
	}

	public CertificateTrustException(String message, X509Certificate[] certificates, String host) {
		super(message);
		captureCertificate(certificates);

		this.host = host;
	}

	/**
	 * Keeps only element zero, the leaf; a null or empty array leaves certificate null.
	 */
	private void captureCertificate(X509Certificate[] certificates) {
		String[] guard = CertificateTrustException.getGuard();
		if (guard != null) {
			if (certificates == null) {
				return;
			}
		}
		if (certificates.length >= 1) {
			certificate = certificates[0];
		}
	}

	/**
	 * True when AppSettings.findCause finds a SocketException or an SslTimeoutException in the
	 * chain, so a prompt that timed out counts as a network failure.
	 */
	public static boolean isNetworkFailure(Exception e) {
		String[] guard = getGuard();
		Throwable cause;
		cause = AppSettings.findCause(e, SocketException.class);
		if (guard != null) {
			if (cause != null) {
				return true;
			}
			cause = AppSettings.findCause(e, SslTimeoutException.class);
		}
		if (cause == null) {
			return false;
		}
		return true;
	}

	/**
	 * True when the user declined the certificate prompt, which HostTrustManager signals with
	 * UserRejectedCertException.
	 */
	public static boolean isMismatchFailure(Exception e) {
		return AppSettings.findCause(e, UserRejectedCertException.class) != null;
	}

	/**
	 * @param guard
	 *            the guard to set
	 */
	public static void setGuard(String[] guard) {
		CertificateTrustException.guard = guard;
	}

	/**
	 * @return the guard
	 */
	public static String[] getGuard() {
		return guard;
	}
}
