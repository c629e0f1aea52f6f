/*
 * Creates TLS socket factories whose trust decisions go through a per-host HostTrustManager. It
 * also supplies that manager's two helpers: a check against the platform's default trust managers,
 * and a blocking prompt on the Swing event thread. All factories share one AcceptedCertStore.
 */
package obtator.jconnection.ssl;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.SwingUtilities;

import obtator.feature.welcome.WelcomeWindow;
import obtator.jutils.Flags;

public class SecureSocketFactory {
	/** 
	 * Shared store of accepted certificates, kept across instances of the
	 * socket factory.
	 */
	private static final AcceptedCertStore certStore = new AcceptedCertStore();
	
	public static AcceptedCertStore getStore() {
		return certStore;
	}
	
	private SecureSocketFactory() {}
	
	/**
	 * Each call builds a new TLS context with a single trust manager for the given host, default
	 * key managers and default randomness; any setup failure is rethrown as an IOException.
	 */
	public static SocketFactory createSocketFactory(String host) throws IOException {
		try {
			HostTrustManager trust = new HostTrustManager(host);

			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { trust }, null);
			return context.getSocketFactory();
		} catch (Exception e) {
			throw new IOException("Unable to initialize SSL Factory", e);
		}
	}

	/**
	 * Blocks the calling handshake thread until the user answers. The task runs directly when
	 * already on the event thread, otherwise through invokeAndWait. The accept flag starts false,
	 * so a failed invokeAndWait is logged and counts as a rejection.
	 */
	private static boolean showCertificatePrompt(CertificateTrustException failure) throws SslTimeoutException {
		AtomicBoolean accept = new AtomicBoolean();
		String[] guard = CertificateTrustException.getGuard();

		// The welcome window's showing flag is set before the dialog and cleared once it returns.
		WelcomeWindow.getInstance().setPromptShowing(true);
		Runnable execute = new CertPromptTask(failure, accept);
		long lStartMsTime = System.currentTimeMillis();
		if (guard != null) {
			if (SwingUtilities.isEventDispatchThread()) {
				execute.run();
			} else {
				try {
					SwingUtilities.invokeAndWait(execute);
				} catch (Exception e) {
					Flags.logError("Exception during invokeAndWait", e);
				}
			}
		}
		WelcomeWindow.getInstance().setPromptShowing(false);
		boolean bAccept = accept.get();
		if (( guard != null ) && (bAccept)) {
			// abort if the user took longer than the limit to decide
			long guessMax = 30000; // 30 seconds
			long lMsTime = System.currentTimeMillis() - lStartMsTime;
			if (( guard != null ) && (lMsTime > guessMax )) {
				String msg = "SSL Socket was open for "+(lMsTime/1000)+" second(s)"+
				" during security exception window, aborting connection due to timeout";
				Flags.log(msg);
				throw new SslTimeoutException(msg);
			}	
		}
		return bAccept;
	}
	
	private static void verifyServerTrust(X509Certificate[] chain, String authType) throws CertificateException {
		String[] guard = CertificateTrustException.getGuard();
		
		TrustManagerFactory factory;
		try {
			// Init with a null KeyStore makes the JDK default factory load the platform's default
			// trust store.
			factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			TrustManager[] managers;
			try {
				managers = factory.getTrustManagers();
				if (( guard != null ) && (managers == null)) {
					throw new CertificateException("Missing trust manager");
				}
				TrustManager[] candidates = managers;
				int candidateCount = candidates.length;
				// The first X509 manager decides: its exception propagates to the caller, and on
				// success the loop stops.
				for (int k = 0; k < candidateCount; ++k) {
					TrustManager manager = candidates[k];
					try {
						if (( guard != null ) && (manager instanceof X509TrustManager)) {
							try {
								((X509TrustManager) manager).checkServerTrusted(chain, authType);
								
								if (( guard != null ) && ( guard != null ))
									break;
							} catch (CertificateException e) {
								throw e;
							}
						}
					} catch (CertificateException e) {
						throw e;
					}
				}
			} catch (CertificateException e) {
				throw e;
			}
		} catch (KeyStoreException e) {
			throw new CertificateException("SSL KeyStore invalid", e);
		} catch (NoSuchAlgorithmException e) {
			throw new CertificateException("SSL server trust problem", e);
		}
	}

	final static void checkServerTrust(X509Certificate[] chain, String authType) throws CertificateException {
		verifyServerTrust(chain, authType);
	}

	final static boolean isPromptAccepted(CertificateTrustException failure) throws SslTimeoutException {
		return showCertificatePrompt(failure);
	}
}
