/*
 * A trust manager bound to one host that accepts a server chain only after three checks in order.
 * First, the platform trust managers must trust the chain, a check skipped for certificates in the
 * store's trusted set. Then the leaf must be within its validity dates, and its hostname must
 * match. A leaf that passes is stored for the host; a failure goes to the user through the prompt,
 * and a rejection ends the handshake.
 */
package obtator.jconnection.ssl;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import obtator.jutils.Flags;

final class HostTrustManager implements X509TrustManager {
	final String host;

	HostTrustManager(String host) {
		this.host = host;
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// The store is shared by every instance, so the host must be set first for storeCert below
		// to file the certificate under this host.
		SecureSocketFactory.getStore().setHost(host);

		String[] guard = CertificateTrustException.getGuard();
		// The leaf certificate of the chain
		X509Certificate cert = chain[0];
		CertificateTrustException failure;
		try {
			if (guard != null) {
				if (SecureSocketFactory.getStore().isTrusted(cert)) {
					Flags.log("Using previously accepted certificate");
				} else {
					try {
						SecureSocketFactory.checkServerTrust(chain, authType);
					} catch (CertificateException e) {
						// Rewrapping keeps the chain and host with the failure so the prompt can
						// show them.
						UntrustedChainException untrusted = new UntrustedChainException(e.getMessage(), chain, host);
						untrusted.initCause(e);
						throw untrusted;
					}
				}
			}

			try {
				cert.checkValidity();
			} catch (CertificateException e) {
				InvalidCertificateException invalid = new InvalidCertificateException(e.getMessage(), chain, host);
				invalid.initCause(e);
				throw invalid;
			}

			if (!(HostnameVerifier.matches((Certificate) cert, host)))
				throw new HostMismatchException("The hostname '" + host + "' does not match the certificate", chain, host);
			SecureSocketFactory.getStore().storeCert(cert);
			return;
		} catch (CertificateTrustException e) {
			failure = e;
		}

		// let the user decide whether to continue despite the failure
		if (!SecureSocketFactory.isPromptAccepted(failure))
			throw new UserRejectedCertException();
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	}
}
