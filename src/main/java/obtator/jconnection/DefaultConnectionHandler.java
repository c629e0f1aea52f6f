/*
 * Drives one login, with the same object serving as its connection, authentication context and
 * callbacks. connect(UserCredentials) stores the credentials and a normalized endpoint and starts
 * a LoginThread, which calls connect(int) to open the socket and start the AuthMonitor. Server
 * messages arrive through onAuthStart and onAuthMessage, which pass them to an
 * AuthenticationHandler and touch the monitor. The outcome lands in complete, fail, onNeedSsl or a
 * rejection hook, and each of these sets ended and tells the LogonController. The volatile flags
 * connected and ended keep late events from reporting twice: a time-out or close after an outcome
 * changes nothing.
 */
package obtator.jconnection;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jclient.ClientEnvironment;

import obtator.autoupdate.AutoUpdateServices;
import obtator.iserver.IServerInfo;
import obtator.jauthentication.AbstractAuthenticationHandler.AuthenticationType;
import obtator.jauthentication.AuthCallback;
import obtator.jauthentication.AuthContext;
import obtator.jauthentication.AuthContext2;
import obtator.jauthentication.AuthDialogs;
import obtator.jauthentication.AuthMonitor;
import obtator.jauthentication.AuthRequest;
import obtator.jauthentication.AuthenticationHandler;
import obtator.jauthentication.ChallengeType;
import obtator.jauthentication.ClientConnection;
import obtator.jauthentication.HardwareInfo;
import obtator.jauthentication.NsConnectRequest;
import obtator.jauthentication.SessionToken;
import obtator.jauthentication.TokenType;
import obtator.jauthentication.VersionNegotiator;
import obtator.jclient.BeeUser;
import obtator.jclient.LoginCallback;
import obtator.jclient.login.UserCredentials;
import obtator.jclient.readonly.ReadOnlyLaunchController;
import obtator.ji18n.Messages;
import obtator.jsetting.JtsIniSettings;
import obtator.jsetting.SettingsHolder;
import obtator.jutils.AppSettings;
import obtator.jutils.Flags;

/**
 * The login session of a login window: the login thread opens the connection, which sends the
 * connect request; the server's AUTH_START starts the authentication, whose messages and outcome
 * come back here and go on to the logon controller.
 */
public class DefaultConnectionHandler extends ConnectionHandler implements AuthContext, AuthContext2, AuthCallback, ChallengeType, ClientConnection, ConnectionSession, LoginCallback {

    private static final Logger LOG = LogManager.getLogger(DefaultConnectionHandler.class);
    /** Milliseconds before the next try while retrying is on. */
    private static final int RECONNECT_DELAY_MS = 5000;
    /** Milliseconds before the next try after a failed attempt. */
    private static final int RETRY_DELAY_MS = 2000;
    /** Milliseconds the server has to authenticate, as the NS dispatcher waits for an answer. */
    private static final int AUTH_TIMEOUT_MS = 30000;

    private final LoginContext context;
    private final LogonController controller;
    private final boolean autoConnect;
    private final SessionInfo sessionInfo = new SessionInfo();
    private final AccountInfo accountInfo = new AccountInfo();
    private final ReadOnlyLaunchController readOnly = new ReadOnlyLaunchController();
    /**
     * Set by connect and reconnectWithSsl; while it is null, getEndpoint falls back to the
     * normalized settings of the context.
     */
    private volatile ConnectionSettings endpoint;
    private volatile UserCredentials credentials;
    private volatile LoginConnection connection;
    private volatile AuthenticationHandler authentication;
    /**
     * The current socket session's id, 0 before the first connect; every disconnect and abort here
     * names it, so an older id cannot close a newer socket.
     */
    private volatile int session;
    private volatile boolean connected;
    /**
     * Set by every outcome (success, failure, abort, need SSL, rejection) and cleared only by
     * reset, so the time-out, resume and a late close see a finished login.
     */
    private volatile boolean ended;
    private volatile AuthRequest request;
    private volatile String lastError;
    /** Watches the authentication while it waits for the server, not while the user answers. */
    private volatile AuthMonitor authMonitor;

    DefaultConnectionHandler(LoginContext context, LogonController controller, boolean autoConnect) {
        this.context = context;
        this.controller = controller;
        this.autoConnect = autoConnect;
    }

    @Override
    public ConnectionSettings getEndpoint() {
        ConnectionSettings current = endpoint;
        // normalize builds a new object on each call, so before connect two calls return equal but
        // distinct endpoints.
        return current != null ? current : normalize(context.getSettings().getConnection());
    }

    @Override
    public int getStatusCode() {
        return session;
    }

    @Override
    public int getSession() {
        return session;
    }

    @Override
    public void reset() {
        // Leaves session, endpoint, credentials and the account info as they were, so getSession
        // still names the last socket after a reset.
        sessionInfo.reset();
        lastError = null;
        connected = false;
        ended = false;
        authentication = null;
    }

    @Override
    public void connect(UserCredentials loginCredentials) {
        // Registered first, so a shutdown reaches this login even before its thread opens the
        // socket.
        ConnectionSessions.setCurrent(this);
        credentials = loginCredentials;
        // Re-read from the settings on each login, which replaces the SSL endpoint a
        // reconnectWithSsl stored.
        endpoint = normalize(context.getSettings().getConnection());
        new LoginThread(context, this, 0, autoConnect).start();
    }

    @Override
    public void connect(int delay) throws IOException {
        // A false result from Flags.sleep ends the attempt with an IOException before any socket
        // is opened; a delay of 0 or less skips the wait.
        if (delay > 0 && !Flags.sleep(delay)) {
            throw new IOException("Login interrupted");
        }
        LoginConnection login = new LoginConnection(getEndpoint(), this);
        // Stored before connecting, so send and disconnect already reach this connection while
        // login.connect starts the session.
        connection = login;
        // Connecting starts the login session: the connect request goes out at once.
        session = login.connect();
        // The monitor starts only once the socket is open, so the socket's own connect time-out is
        // not counted against AUTH_TIMEOUT_MS.
        watchAuthentication();
    }

    /** The server has AUTH_TIMEOUT_MS from now to make progress, or the login fails. */
    private void watchAuthentication() {
        // Cancelling the previous monitor first keeps at most one time-out pending, even after
        // several stops and resumes.
        unwatchAuthentication();
        AuthMonitor monitor = new AuthMonitor("Login", AUTH_TIMEOUT_MS, this::onAuthTimeout);
        authMonitor = monitor;
        monitor.start();
    }

    private void unwatchAuthentication() {
        AuthMonitor monitor = authMonitor;
        // Cleared before cancel, so touchAuthentication and a second unwatch find null and do
        // nothing.
        authMonitor = null;
        if (monitor != null) {
            monitor.cancel();
        }
    }

    private void touchAuthentication() {
        AuthMonitor monitor = authMonitor;
        if (monitor != null) {
            monitor.touch();
        }
    }

    private void onAuthTimeout() {
        // A time-out after the login completed, failed or was aborted is ignored, because each of
        // those sets ended.
        if (!ended) {
            fail(Messages.get("Login_timed_out"));
        }
    }

    /** The connect request of the login: its user and whether it trades paper. */
    String buildConnectRequest() {
        UserCredentials login = credentials;
        // Paper only when a live mode is given and is false; a null live mode counts as live.
        boolean paper = login.getLiveMode() != null && !login.getLiveMode().booleanValue();
        // A login with the password carries a PWD token; a resumed session carries its own.
        SessionToken token = login.getSessionToken() != null ? login.getSessionToken()
                : new SessionToken(BigInteger.ZERO, TokenType.PWD);
        int version = VersionNegotiator.negotiateVersion(false, this, token);
        return new NsConnectRequest(version, 0, login.getUserName(), true, false, token, false, paper, this,
                getEndpoint().isSsl(), null).buildMessage();
    }

    void onAuthStart(int sessionId, int serverVersion, String version, String mechanism) {
        touchAuthentication();
        // Each AUTH_START replaces any earlier handler, so later messages go to the newest
        // authentication.
        AuthenticationHandler handler = new AuthenticationHandler(this, AuthenticationType.IBG_CTCI);
        authentication = handler;
        handler.handleAuthStart(serverVersion, version, mechanism, this);
    }

    void onAuthMessage(int sessionId, byte[] message) {
        AuthenticationHandler handler = authentication;
        // A message before AUTH_START is dropped with a warning and does not fail the login.
        if (handler == null) {
            LOG.warn("Authentication message before AUTH_START");
            return;
        }
        touchAuthentication();
        // Any exception from the handler goes to onError, which fails the login and drops the
        // socket.
        try {
            handler.handleMessage(sessionId, message, message.length);
        } catch (Exception e) {
            onError(sessionId, e.toString());
        }
    }

    /** The connection closed: a login that neither passed nor failed has failed. */
    void onConnectionClosed(int sessionId) {
        // Example: after complete, connected is true and the close is ignored; a close that names
        // an older session id does nothing either.
        if (!connected && !ended && sessionId == session) {
            fail(Messages.get("Login_failed"));
        }
    }

    private void fail(String message) {
        // ended is set first, so a time-out or a later close of this socket does not report a
        // second failure.
        ended = true;
        unwatchAuthentication();
        lastError = message;
        LOG.warn("Login failed: {}", message);
        disconnect(session, DisconnectReason.DISCONNECT_BY_DESIGN);
        // The login's second-factor windows (SMS code, account choice) go with it.
        AppSettings.runOnEdt(() -> AuthDialogs.closeWindowsThen(() -> controller.onLoginFailed(message)));
    }

    @Override
    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    @Override
    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    @Override
    public void disconnect(int sessionId, DisconnectReason reason) {
        LoginConnection login = connection;
        // connected is cleared even when there is no connection yet or the id is stale.
        connected = false;
        if (login != null) {
            login.disconnect(sessionId, reason);
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void abort() {
        end(session, "abort");
    }

    /** The user ended the login (the progress window or the certificate prompt): the login window is back. */
    @Override
    public void abort(int sessionId, String reason) {
        // end sets ended, so a later time-out or close of that session reports nothing more.
        end(sessionId, reason);
        showLoginWindow();
    }

    /** The login ended: the login window is back (and owns what the controller shows next). */
    private void showLoginWindow() {
        AppSettings.runOnEdt(() -> controller.showWindow(controller.getMainWindow()));
    }

    private void end(int sessionId, String reason) {
        Flags.log("Login aborted: " + reason);
        ended = true;
        disconnect(sessionId, DisconnectReason.DISCONNECT_BY_DESIGN);
    }

    /** Ends the login; a restart is left to the user, who logs in again. */
    @Override
    public void shutdown(boolean restart) {
        end(session, restart ? "restart" : "shutdown");
    }

    @Override
    public void reconnectWithSsl() {
        // Works on a copy, so the endpoint used before this call keeps its old SSL status.
        ConnectionSettings ssl = getEndpoint().copy();
        ssl.setSslStatus(Boolean.TRUE);
        // The server needs SSL: the login's settings keep Use SSL on, and jts.ini records it (as the
        // Use SSL box does), so that the next login connects with SSL.
        context.getSettings().getConnection().setSslStatus(Boolean.TRUE);
        JtsIniSettings.saveSslSupport(ssl);
        // The old socket is dropped while the old attempt's flags still hold; reset then clears
        // ended and connected, and only after that are the SSL endpoint stored and a new thread
        // started.
        disconnect(session, DisconnectReason.NEED_SSL);
        reset();
        endpoint = ssl;
        new LoginThread(context, this, 0, autoConnect).start();
    }

    @Override
    public int getReconnectDelay() {
        return RECONNECT_DELAY_MS;
    }

    @Override
    public int getRetryDelay() {
        return RETRY_DELAY_MS;
    }

    @Override
    public int getAuthTimeout() {
        return AUTH_TIMEOUT_MS;
    }

    @Override
    public void setLastError(String error) {
        lastError = error;
    }

    /** A disabled connection is dropped; the next pass of the login thread opens a new one. */
    @Override
    public void setEnabled(boolean enabled) {
        // Only disabling acts here; setEnabled(true) does nothing.
        if (!enabled) {
            disconnect(session, DisconnectReason.DISCONNECT_BY_DESIGN);
        }
    }

    @Override
    public void onNetworkConnectionDeemUnreachable() {
        controller.onServerUnreachable();
    }

    // ClientConnection: the client as the connect request describes it

    @Override
    public HardwareInfo getHardwareInfo() {
        // Joins the JVM's os.name and os.arch properties with a space.
        return new HardwareInfo(System.getProperty("os.name") + " " + System.getProperty("os.arch"));
    }

    @Override
    public String getClientInfo() {
        return AppSettings.nullToEmpty(ClientEnvironment.getFullVersion());
    }

    /** The launcher runs no IServer. */
    @Override
    public IServerInfo getIServerInfo() {
        return null;
    }

    @Override
    public boolean hasLauncherInfo() {
        return true;
    }

    @Override
    public boolean hasMiscInfo() {
        return false;
    }

    @Override
    public boolean isProdHost() {
        return false;
    }

    @Override
    public String getSessionId() {
        return sessionInfo.getId();
    }

    @Override
    public boolean hasUsername() {
        // False when there are no credentials or the user name is empty, as AppSettings.isNotEmpty
        // judges it.
        return credentials != null && AppSettings.isNotEmpty(credentials.getUserName());
    }

    /** A newer version waits for a restart. */
    @Override
    public boolean hasUpdate() {
        return AutoUpdateServices.getService().isRestartOnPendingVersion();
    }

    @Override
    public String getUserAgent() {
        // Example: product name P with client version 1.0 gives "P/1.0"; an unknown version gives
        // "P/", since getClientInfo turns null into an empty string.
        return AppSettings.getProductName() + "/" + getClientInfo();
    }

    @Override
    public String getClientType() {
        return "launcher";
    }

    @Override
    public BeeUser getUserInfo() {
        return SettingsHolder.getBeeUser();
    }

    // AuthContext: the login the authentication runs for

    @Override
    public AuthContext2 getSenderHandler() {
        return this;
    }

    @Override
    public UserCredentials getLoginSettings() {
        return credentials;
    }

    @Override
    public TokenType getTokenType() {
        return TokenType.PWD;
    }

    @Override
    public void send(byte[] frame) throws Exception {
        // Needs connect(int) to have stored a connection first.
        connection.send(frame);
    }

    @Override
    public AuthCallback getAuthListener() {
        return this;
    }

    @Override
    public void onAuthenticationCompleted() {
        complete();
    }

    @Override
    public boolean isLoggingEnabled() {
        return false;
    }

    @Override
    public boolean isReconnect() {
        return false;
    }

    @Override
    public boolean isAutoRestart() {
        return context.isAutoRestart();
    }

    // AuthContext2: the connection side of the authentication

    @Override
    public void connect(Runnable onConnected, AuthCallback callback) {
        // Opens nothing, because the socket already exists; onConnected runs at once on the
        // calling thread, and callback is not used.
        onConnected.run();
    }

    @Override
    public void setServerAddress(String address) {
        LOG.info("Server address {}", address);
    }

    @Override
    public void onAuthenticationFailed(int id) {
        fail(Messages.get("Login_failed"));
    }

    @Override
    public void onError(int id, String message) {
        fail(message);
    }

    @Override
    public void onNeedSsl(int id) {
        // ended is set before the controller is told, so a following time-out or close is not
        // reported as a failure.
        ended = true;
        controller.onNeedSsl(id, this);
    }

    @Override
    public LoginCallback getLoginState() {
        return this;
    }

    @Override
    public ReadOnlyLaunchController getReadOnlyController() {
        return readOnly;
    }

    // LoginCallback: the state the read-only login reads and sets

    @Override
    public void setRequest(AuthRequest request) {
        this.request = request;
    }

    @Override
    public boolean isEnabled() {
        // True as long as no outcome or abort has set ended.
        return !ended;
    }

    @Override
    public boolean isLocked() {
        // True once complete has run; disconnect and reset clear it.
        return connected;
    }

    /** Another session of the user is active: the user decides (continueLogon goes on). */
    void onCompetingSession(int id, String userName, Date killSessionTime) {
        // The time-out keeps running while the controller asks, unless prepare or onChallenge
        // stops it.
        controller.onCompetingSession(id, this, userName, killSessionTime, this, false);
    }

    void onSessionRejected(int id, String userName) {
        // ended is set before the window returns, so a later time-out or close reports nothing.
        ended = true;
        showLoginWindow();
        controller.onSessionRejected(id, this, userName);
    }

    void onDemoUserNotAllocated(int id) {
        ended = true;
        showLoginWindow();
        controller.onDemoUserNotAllocated(id, this);
    }

    // ChallengeType: the answer to a competing session is the connect request sent again

    @Override
    public void continueLogon() {
        try {
            // The request is rebuilt from the current credentials and sent as UTF-8 on the same
            // socket; a failed send ends the login through onError.
            send(buildConnectRequest().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            onError(session, e.toString());
        }
    }

    @Override
    public void continueReadWrite() {
        // Read-write sends the same request as continueLogon.
        continueLogon();
    }

    // AuthCallback: the progress and outcome of the authentication

    @Override
    public void complete() {
        // A second completion is ignored, so the controller hears of success only once.
        if (connected) {
            return;
        }
        connected = true;
        ended = true;
        unwatchAuthentication();
        // The server took the login: jts.ini keeps whether SSL was used for it.
        JtsIniSettings.updateSslSupport(getEndpoint());
        controller.onLoginCompleted();
    }

    @Override
    public void notifyFinished() {
    }

    /** The user is asked: the time-out waits until the answer is sent (resume). */
    @Override
    public void prepare() {
        // Stops the time-out while the user is asked; resume later starts a fresh AUTH_TIMEOUT_MS
        // window.
        unwatchAuthentication();
    }

    @Override
    public void onChallenge() {
        unwatchAuthentication();
    }

    @Override
    public boolean isSilent() {
        return false;
    }

    @Override
    public void stop() {
        unwatchAuthentication();
    }

    @Override
    public void resume() {
        // A resume after the login has ended starts no monitor, so no time-out fires for a
        // finished login.
        if (!ended) {
            watchAuthentication();
        }
    }
}
