/*
 * Keeps two sets of accepted certificates: one leaf certificate per host, filed under the host
 * last passed to setHost, and a host-independent set that isTrusted consults. The host is a single
 * mutable field. So setHost must be called before storeCert or matchesStoredCert, and both act on
 * whichever host was set last.
 */
package obtator.jconnection.ssl;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;

public class AcceptedCertStore {
	private final HashMap<String, X509Certificate> certsByHost = new HashMap<String, X509Certificate>();

	private final HashSet<X509Certificate> trustedCerts = new HashSet<X509Certificate>();

	private String host = null;

	public void setHost(String host) {
		this.host = host;
	}

	public boolean matchesStoredCert(X509Certificate cert) {
		String[] guard = CertificateTrustException.getGuard();
		X509Certificate storedCert = null;
		if (guard != null) {
			if (host == null) {
				return false;
			}
			storedCert = certsByHost.get(host);
		}
		if (guard != null) {
			if (storedCert == null) {
				return false;
			}
		}
		return storedCert.equals(cert);
	}

	/**
	 * A null certificate is ignored, and storing again for the same host replaces the earlier
	 * entry.
	 */
	public void storeCert(X509Certificate cert) {
		if (( CertificateTrustException.getGuard() != null ) && (cert != null))
			certsByHost.put(host, cert);
	}

	public boolean isTrusted(X509Certificate cert) {
		return trustedCerts.contains(cert);
	}

	public void addTrusted(X509Certificate cert) {
		if (cert != null)
			trustedCerts.add(cert);
	}

}
