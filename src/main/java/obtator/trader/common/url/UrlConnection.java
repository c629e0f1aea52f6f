package obtator.trader.common.url;

import java.io.IOException;

import javax.swing.SwingUtilities;

import obtator.jauthentication.AuthenticationHandler$AuthenticationType;
import obtator.jauthentication.AuthManager;
import obtator.jclient.login.LoginListener;
import obtator.jclient.login.UserCredentials;
import obtator.jconnection.BaseConnection;
import obtator.jconnection.ConnectionHandler;
import obtator.jconnection.ConnectionSettings;
import obtator.jconnection.DisconnectReason;
import obtator.jutils.NamedThread;

public class UrlConnection extends BaseConnection {
	private boolean requestFlag;
	private boolean useRegionUrl = false; 

	/**
	 * Synchronized on this connection. In nonzero download mode it starts the requester thread
	 * only when b().l() is true and reports whether it started. In mode zero it starts nothing and
	 * just returns b().l().
	 */
	private synchronized boolean tryStartRequester() {
		int mode = UrlSource.getDownloadMode();
		boolean needStartMiscUrlRequester = this.b().l();
		if (mode != 0) {
			if (needStartMiscUrlRequester) {
				new NamedThread(new MiscUrlRequestTask(this), "MiscUlrsRequester").start();
				return true;
			}
			return false;
		}
		return needStartMiscUrlRequester;
	}

	@Override
	public AuthenticationHandler$AuthenticationType N() {
		return AuthenticationHandler$AuthenticationType.MISC_URLS;
	}

	@Override
	public void a(int id, LoginListener authCallback) throws IOException {
		this.startListening(id, "MISC URLs");
		// Uses the no-op client and credentials built from two nulls. The requestFlag chosen at
		// construction is passed to AuthManager before d() is called.
		AuthManager authManager = new AuthManager(id, this, new NullMiscUrlConnection(null), new UserCredentials(null, null), authCallback);
		authManager.b(this.requestFlag);
		this.startDispatcher(authManager);
		MiscUrls.v().info("Sending MiscUrls request");
		authManager.d();
	}

	public UrlConnection(boolean requestFlag) {
		// requestFlag is set after the delegating constructor has run. The settings-only
		// constructor leaves it false.
		this(MiscUrls.u());
		this.requestFlag = requestFlag;
	}

	public UrlConnection(ConnectionSettings settings) {
		super(ConnectionHandler.c(settings));
	}

	private String buildRegionUrl() {
		return RegionUrls.a(b(), WebRegionMgr$CookbookMode.IPV4);
	}

	@Override
	protected String s() {
		// getModeCode() is 0 only when download mode is nonzero. The region URL is therefore used
		// only in that case, and only after setUseRegionUrl(true).
		if (UrlSource.getModeCode() == 0 && this.useRegionUrl) {
			return this.buildRegionUrl();
		}
		return super.s();
	}

	private void onConnectFailed() {
		int mode = UrlSource.getModeCode();
		DisconnectReason disconnectReason = DisconnectReason.DISCONNECT_BY_DESIGN;
		// Disconnects first, then clears the shared MiscUrls state while holding the MiscUrls.w()
		// lock.
		this.a(this.a(), disconnectReason);
		Object object = MiscUrls.w();
		synchronized (object) {
			if (mode == 0) {
				if (!MiscUrls.x()) {
					MiscUrls.y();
				}
				MiscUrls.a(false);
			}
			MiscUrls.a((UrlConnection)null);
		}
	}

	/**
	 * On the event dispatch thread the task runs on a new thread. In nonzero mode it returns
	 * there; in mode zero it also runs inline. Off that thread it always runs inline.
	 */
	private void disconnectOnEdt(int id) {
		int n = UrlSource.getDownloadMode();
		Runnable runnable = new MiscUrlDisconnectTask(this, id);
		if (SwingUtilities.isEventDispatchThread()) {
			new NamedThread(runnable, "MiscUlrsDisconnector").start();
			if (n != 0) return;
		}
		runnable.run();
	}

	static void disconnect(UrlConnection urlConnection, int n) {
		urlConnection.disconnectOnEdt(n);
	}

	static boolean startRequester(UrlConnection urlConnection) {
		return urlConnection.tryStartRequester();
	}

	static String regionUrl(UrlConnection urlConnection) {
		return urlConnection.buildRegionUrl();
	}

	static boolean setUseRegionUrl(UrlConnection urlConnection, boolean isRegionUrl) {
		urlConnection.useRegionUrl = isRegionUrl;
		return isRegionUrl;
	}

	static void handleConnectFailed(UrlConnection urlConnection) {
		urlConnection.onConnectFailed();
	}
}
