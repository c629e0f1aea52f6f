package obtator.trader.common.url;

import java.io.IOException;

import javax.swing.SwingUtilities;

import obtator.jauthentication.AbstractAuthenticationHandler.AuthenticationType;
import obtator.jauthentication.AuthManager;
import obtator.jclient.login.LoginContext;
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
	 * only when the endpoint is valid and reports whether it started. In mode zero it starts
	 * nothing and just returns whether the endpoint is valid.
	 */
	private synchronized boolean tryStartRequester() {
		int mode = UrlSource.getDownloadMode();
		boolean needStartMiscUrlRequester = this.getEndpoint().isValid();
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
	public AuthenticationType getAuthenticationType() {
		return AuthenticationType.MISC_URLS;
	}

	@Override
	public void startSession(int id, LoginContext authCallback) throws IOException {
		this.startListening(id, "MISC URLs");
		// Uses the no-op client and credentials built from two nulls. The requestFlag chosen at
		// construction is passed to AuthManager before sendRequest() is called.
		AuthManager authManager = new AuthManager(id, this, new NullMiscUrlConnection(null), new UserCredentials(null, null), authCallback);
		authManager.setStoreUrls(this.requestFlag);
		this.startDispatcher(authManager);
		MiscUrls.getLogger().info("Sending MiscUrls request");
		authManager.sendRequest();
	}

	public UrlConnection(boolean requestFlag) {
		// requestFlag is set after the delegating constructor has run. The settings-only
		// constructor leaves it false.
		this(MiscUrls.getDefaultEndpoint());
		this.requestFlag = requestFlag;
	}

	public UrlConnection(ConnectionSettings settings) {
		super(ConnectionHandler.normalize(settings));
	}

	private String buildRegionUrl() {
		return RegionManager.resolveHost(getEndpoint(), WebRegionMgr.CookbookMode.IPV4);
	}

	@Override
	protected String getConnectHost() {
		// getModeCode() is 0 only when download mode is nonzero. The region URL is therefore used
		// only in that case, and only after setUseRegionUrl(true).
		if (UrlSource.getModeCode() == 0 && this.useRegionUrl) {
			return this.buildRegionUrl();
		}
		return super.getConnectHost();
	}

	private void onConnectFailed() {
		int mode = UrlSource.getModeCode();
		DisconnectReason disconnectReason = DisconnectReason.DISCONNECT_BY_DESIGN;
		// Disconnects first, then clears the shared MiscUrls state while holding the MiscUrls
		// lock.
		this.disconnect(this.getSocketSessionId(), disconnectReason);
		Object object = MiscUrls.getLock();
		synchronized (object) {
			if (mode == 0) {
				if (!MiscUrls.isIdle()) {
					MiscUrls.runCallbacks();
				}
				MiscUrls.setRequestPending(false);
			}
			MiscUrls.setConnection((UrlConnection)null);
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
