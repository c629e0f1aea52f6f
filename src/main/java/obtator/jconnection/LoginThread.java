/*
 * Runs a named background login that connects through a ConnectionHandler and reports each stage
 * to the WelcomeScreen, retrying after failures. run picks between two paths: attemptLogin shows
 * progress, countdowns and error text and can be aborted through the volatile aborted flag, while
 * waitUntilReady is used when ConnectionSettings is enabled and the context is not in the
 * foreground. Both paths loop: a failed connect picks a delay from the retry state, waits, bumps
 * the attempt count in LoginContext and tries again. A pass that ends without an exception
 * returns. Failures that look like network problems can start a repeating connectivity-check timer
 * held in unreachableTimer.
 */
package obtator.jconnection;

import java.net.UnknownHostException;
import java.util.Timer;

import jclient.ClientEnvironment;

import obtator.feature.telemetry.Telemetry;
import obtator.feature.welcome.WelcomeScreen;
import obtator.gstat.GlobalStats;
import obtator.iserver.ServerContext;
import obtator.ji18n.Messages;
import obtator.jconnection.ssl.CertificateTrustException;
import obtator.jutils.AppSettings;
import obtator.jutils.Flags;
import obtator.jutils.NamedThread;
import obtator.jutils.thread.TaskTimer;
import obtator.trader.common.tag.LocalizedText;
import obtator.trader.common.url.WebRegionMgr;

public class LoginThread
extends NamedThread
{
    private static final LocalizedText connectionErrorTag = new LocalizedText("Connection_error");
    private static final LocalizedText connectingErrorTag = new LocalizedText("Connection_error_connecting");
    private static final LocalizedText authenticatingTag = new LocalizedText("Attempt_N_Authenicating");

    /**
     * Slice length for the initial retry delay, so an abort is noticed within about a second; a
     * 2500 ms delay sleeps 1000, 1000, then 500.
     */
    private static final int SLEEP_CHUNK_MS = 1000;
    /**
     * Slice length for the wait after a failure; a 1000 ms delay becomes four 250 ms sleeps, each
     * followed by an abort check.
     */
    private static final int POLL_INTERVAL_MS = 250;
    /**
     * Without retry state, a failure with an attempt count above this (attempt 4 onward) marks the
     * network as unreachable.
     */
    private static final int ATTEMPT_THRESHOLD = 3;

    private final ConnectionHandler connection;
    private final LoginContext loginContext;
    private final int retryMillis;
    private final boolean reconnectEnabled;
    /**
     * Written through setAborted and read between sleeps on the login thread; volatile makes that
     * write visible to the running loop without locking.
     */
    private volatile boolean aborted;
    /**
     * Set by startConnectivityCheck; cancelled and cleared when the user aborts during the wait
     * after a failure.
     */
    private Timer unreachableTimer;

    public LoginThread(LoginContext loginContext, ConnectionHandler connection, int retryMillis, boolean reconnect) {
        super("Login");
        this.loginContext = loginContext;
        this.connection = connection;
        this.retryMillis = retryMillis;
        this.reconnectEnabled = reconnect;
    }

    @Override
    public void run() {
        // The background path is taken only when settings are enabled and the login context is not
        // in the foreground.
        boolean skipWait = ConnectionSettings.isEnabled();
        Flags.log("Starting launcher login thread");
        if (!skipWait || loginContext.isForeground()) {
            this.attemptLogin();
        } else {
            this.waitUntilReady();
        }
        // Runs after either path returns, so the screen ends on the final attempt count.
        WelcomeScreen.setAttempt(loginContext.getAttemptCount());
        Flags.log("Terminating launcher login thread");
    }

    private void attemptLogin() {
        // Reset so an abort left from an earlier run does not stop this one at once.
        this.aborted = false;
        WelcomeScreen.beginLogin();
        boolean neverSkipProgressAndTimer = ConnectionSettings.isDisabled();
        // The cancel listener covers the connecting phase; it is swapped for WelcomeCloseListener
        // once authentication starts.
        WelcomeScreen.setCloseAction(new LoginCancelListener(this));
        TaskTimer.schedule(100, new LoginRetryTask(this));
        // cleared once the user aborts, so that the next pass returns
        boolean afterNow = true;
        // Sticky across passes: once EndpointComparer matches the endpoint after a retry-state
        // failure, every later such failure calls onNetworkConnectionDeemUnreachable.
        boolean validationRunning = false;
        do {
            try {
                boolean firstAttempt = afterNow;
                if (!neverSkipProgressAndTimer) {
                    if (!afterNow) {
                        return;
                    }
                    // In normal mode a first attempt means an attempt count of 1, not the first
                    // pass of this loop.
                    firstAttempt = loginContext.getAttemptCount() == 1;
                }
                int reason = this.retryMillis;
                if (!neverSkipProgressAndTimer) {
                    if (this.retryMillis > 0 && (this.reconnectEnabled || firstAttempt)) {
                        this.reportProgress();
                        if (this.reconnectEnabled) {
                            WelcomeScreen.showStatus(Messages.get("Step0"), false);
                        }
                        this.showCountdown(this.retryMillis);
                        // After each slice the abort flag is checked; an abort asks the handler to
                        // drop the session and clears afterNow.
                        for (int remaining = this.retryMillis; remaining > 0; remaining -= SLEEP_CHUNK_MS) {
                            Thread.sleep(Math.min(remaining, SLEEP_CHUNK_MS));
                            if (this.aborted) {
                                this.connection.abort(this.connection.getSession(), "User abort");
                                afterNow = false;
                                break;
                            }
                        }
                    }
                    // Delay handed to connect: the reconnect delay while the retry state is on,
                    // otherwise 0.
                    reason = loginContext.getRetryState().on() ? this.connection.getReconnectDelay() : 0;
                }
                String progressTxt;
                if (!neverSkipProgressAndTimer && firstAttempt) {
                    WelcomeScreen.showStatus(Messages.get("Step0"), false);
                } else {
                    progressTxt = connectingErrorTag.format(String.valueOf(loginContext.getAttemptCount()));
                    WelcomeScreen.showStatusAction(progressTxt, "connect", "reconnect");
                    WelcomeScreen.showStatus(progressTxt, false);
                }
                // In disabled mode this value stands, so a nonzero retryMillis picks the plain
                // text; otherwise it is replaced after connect by firstAttempt.
                boolean authenticating = reason != 0;
                if (!neverSkipProgressAndTimer) {
                    if (reason > 0) {
                        this.showCountdown(reason);
                    }
                    if (!ServerContext.getInstance().isTelemetryDisabled()) {
                        Telemetry.getInstance().getLoginTracker().onAttempt(loginContext.getAttemptCount());
                    }
                    // A failing connect throws, so control goes to the catch block and the status
                    // and listener steps below are skipped.
                    this.connection.connect(reason);
                    // The server took the connection, so the network is there.
                    WelcomeScreen.setConnecting(false);
                    authenticating = firstAttempt;
                }
                progressTxt = authenticating ? Messages.get("Authenicating") : authenticatingTag.format(String.valueOf(loginContext.getAttemptCount()));
                WelcomeScreen.showStatus(progressTxt, false);
                // The countdown now shows the authentication timeout instead of the connect delay.
                this.showCountdown(this.connection.getAuthTimeout());
                WelcomeScreen.setCloseAction(new WelcomeCloseListener(this));
                return;
            }
            catch (Exception e) {
                this.connection.setLastError(e.toString());
                // In disabled mode this flag alone sets the wait: 1 ms when telemetry is disabled,
                // else 0.
                boolean aheadOfTwsFileTransfer = ServerContext.getInstance().isTelemetryDisabled();
                int reason;
                if (neverSkipProgressAndTimer) {
                    reason = aheadOfTwsFileTransfer ? 1 : 0;
                    this.connection.onNetworkConnectionDeemUnreachable();
                } else {
                    if (!aheadOfTwsFileTransfer) {
                        Telemetry.getErrorReporter().onError(this.aborted, e.toString());
                    }
                    Flags.warn("Error: creating socket failed: " + this.connection.getEndpoint() + " mode=" + loginContext.getSettings().getCookbookMode() + " \n" + e);
                    // The user cancelled the login on the certificate prompt: no retry.
                    if (this.aborted || CertificateTrustException.isMismatchFailure(e)) {
                        this.connection.abort(this.connection.getSession(), e.toString());
                        return;
                    }
                    // With retry state on, the reconnect delay is used and the network is deemed
                    // unreachable after an endpoint match or more than 6 attempts; otherwise the
                    // handler is disabled and reset and the retry delay used.
                    if (loginContext.getRetryState().on()) {
                        validationRunning |= EndpointComparer.matches(this.connection.getEndpoint());
                        if (validationRunning || loginContext.getAttemptCount() > 6) {
                            this.connection.onNetworkConnectionDeemUnreachable();
                        }
                        reason = this.connection.getReconnectDelay();
                    } else {
                        this.connection.setEnabled(false);
                        this.connection.reset();
                        reason = this.connection.getRetryDelay();
                        if (loginContext.getAttemptCount() > ATTEMPT_THRESHOLD) {
                            this.connection.onNetworkConnectionDeemUnreachable();
                        }
                    }
                }
                String connectionErrorTxt = connectionErrorTag.format(String.valueOf(loginContext.getAttemptCount()));
                this.reportProgress();
                WelcomeScreen.showStatusAction(connectionErrorTxt, "wait", "reconnect");
                this.showCountdown(reason);
                this.startConnectivityCheck(e);
                // Disabled mode makes one short wait or one count bump and returns, since the loop
                // condition would end it anyway.
                if (neverSkipProgressAndTimer) {
                    if (reason > 0) {
                        // The screen gets 1 or 0 from the sleep's result here, not the attempt
                        // count.
                        WelcomeScreen.setAttempt(Flags.sleep((long) Math.min(reason, POLL_INTERVAL_MS)) ? 1 : 0);
                    } else {
                        loginContext.incrementAttemptCount();
                        WelcomeScreen.setAttempt(loginContext.getAttemptCount());
                    }
                    return;
                }
                // A reason of 700 sleeps 250, 250, 250 and leaves the loop at -50, checking for an
                // abort after each sleep.
                while (reason > 0) {
                    // A false result from Flags.sleep ends the login without bumping the attempt
                    // count.
                    if (!Flags.sleep((long) Math.min(reason, POLL_INTERVAL_MS))) {
                        return;
                    }
                    if (this.aborted) {
                        this.connection.abort(this.connection.getSession(), e.toString());
                        afterNow = false;
                        Timer timer = this.unreachableTimer;
                        if (timer != null) {
                            timer.cancel();
                            this.unreachableTimer = null;
                        }
                        break;
                    }
                    reason -= POLL_INTERVAL_MS;
                }
                // The loop then runs again; if afterNow was cleared, the next pass returns at its
                // first check.
                loginContext.incrementAttemptCount();
                WelcomeScreen.setAttempt(loginContext.getAttemptCount());
            }
        } while (!neverSkipProgressAndTimer);
    }

    private void startConnectivityCheck(Exception ex) {
        // Unlike the other methods this reads isEnabled, so the message checks and timer creation
        // below run only in enabled mode.
        boolean neverSkipProgressAndTimer = ConnectionSettings.isEnabled();
        String msg = AppSettings.nullToEmpty(ex.getMessage()).toLowerCase();
        // Only the default cookbook mode starts connectivity checks.
        if (this.loginContext.getSettings().getCookbookMode() != WebRegionMgr.CookbookMode.DEFAULT) return;
        boolean networkIssue = ex instanceof UnknownHostException;
        if (neverSkipProgressAndTimer && !networkIssue) {
            // Message text is matched in lower case, so "Unknown Host" also counts.
            networkIssue = msg.contains("unknown host");
        }
        if (neverSkipProgressAndTimer && !networkIssue) {
            networkIssue = msg.contains("connection timed out");
        }
        if (!networkIssue) return;
        Timer timer = null;
        // The lock makes concurrent callers create at most one timer; a caller that finds one
        // already running returns below without scheduling again.
        synchronized (this) {
            if (neverSkipProgressAndTimer && this.unreachableTimer == null) {
                timer = new Timer(NamedThread.format("CheckMiscConnectivity"));
                this.unreachableTimer = timer;
            }
        }
        if (neverSkipProgressAndTimer && timer == null) return;
        // First check after 500 ms, then every 300000 ms (five minutes).
        timer.schedule(new ConnectivityCheckTask(this), 500L, 300000L);
    }

    private void showCountdown(int timerMillis) {
        // Rounds up to whole seconds: 1500 ms shows 2, 1 ms shows 1, 0 shows 0.
        int seconds = (int)Math.ceil(timerMillis / 1000.0);
        WelcomeScreen.setCountdown(seconds);
    }

    private void reportProgress() {
        GlobalStats stats;
        boolean neverSkipProgressAndTimer = ConnectionSettings.isDisabled();
        // The dialog is opened, with peer and version details filled in, only when none exists and
        // settings are not disabled; otherwise the existing screen is refreshed.
        if (WelcomeScreen.getDialog() == null) {
            stats = loginContext.getStatusMonitor();
            if (!neverSkipProgressAndTimer) {
                if (stats != null) {
                    stats.setPeer(this.connection.getEndpoint().getHostName());
                    stats.setDetails(ClientEnvironment.getFullVersion(), this.connection.getSessionInfo().getId());
                }
                WelcomeScreen.open(loginContext.getLoginConfig(), loginContext.getStatusMonitor());
            }
            if (neverSkipProgressAndTimer) {
                WelcomeScreen.refresh();
            }
        } else {
            WelcomeScreen.refresh();
        }
        WelcomeScreen.setAttempt(this.loginContext.getAttemptCount());
    }

    private void waitUntilReady() {
        boolean neverSkipProgressAndTimer = ConnectionSettings.isDisabled();
        // Ends only when connect succeeds or, in normal mode, when pause returns false; in
        // disabled mode failures retry without limit.
        while (true) {
            try {
                int attempt;
                if (neverSkipProgressAndTimer) {
                    // Disabled mode waits 1 ms or none and passes the attempt count itself to
                    // connect.
                    Thread.sleep(this.reconnectEnabled ? 1 : 0);
                    attempt = loginContext.getAttemptCount();
                } else {
                    // The full retryMillis wait runs on every pass when reconnecting, otherwise
                    // only on attempt 1.
                    if (this.reconnectEnabled || (loginContext.getAttemptCount() == 1 && this.retryMillis > 0)) {
                        Thread.sleep(this.retryMillis);
                    }
                    if (loginContext.getAttemptCount() > 1) {
                        Flags.log("Login in progress(in background) (attempt #" + loginContext.getAttemptCount() + ")");
                    }
                    attempt = loginContext.getRetryState().on() ? connection.getReconnectDelay() : 0;
                }
                this.connection.connect(attempt);
                return;
            }
            catch (Exception e) {
                Flags.error("Error: creating socket failed in mode=" + loginContext.getSettings().getCookbookMode(), e);
                // Disabled mode passes this 1 or 0 straight to pause; normal mode replaces it with
                // a real delay.
                int statusCode = loginContext.getRetryState().on() ? 1 : 0;
                if (!neverSkipProgressAndTimer) {
                    if (statusCode != 0) {
                        statusCode = connection.getReconnectDelay();
                    } else {
                        connection.setEnabled(false);
                        connection.reset();
                        statusCode = connection.getRetryDelay();
                    }
                }
                if (neverSkipProgressAndTimer) {
                    WelcomeScreen.setAttempt(AppSettings.pause(statusCode) ? 1 : 0);
                    continue;
                }
                if (!AppSettings.pause(statusCode)) {
                    return;
                }
                loginContext.incrementAttemptCount();
                WelcomeScreen.setAttempt(loginContext.getAttemptCount());
            }
        }
    }

    /**
     * Package-private static accessors give same-package code read or write access to private
     * fields; the setters return the value they stored.
     */
    static boolean setAborted(LoginThread thread, boolean aborted) {
        thread.aborted = aborted;
        return aborted;
    }

    static Timer getUnreachableTimer(LoginThread thread) {
        return thread.unreachableTimer;
    }

    static LoginContext getLoginContext(LoginThread thread) {
        return thread.loginContext;
    }

    static ConnectionHandler getConnection(LoginThread thread) {
        return thread.connection;
    }

    static Timer setUnreachableTimer(LoginThread thread, Timer timer) {
        thread.unreachableTimer = timer;
        return timer;
    }
}
