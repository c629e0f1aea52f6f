/*
 * Declares what a login connection may read from the login it serves and what it may report back
 * to it. The getters expose the credentials, settings, status monitor, attempt counter and mode
 * switches. The on* callbacks hand the connection's findings, each with an AuthCallback for the
 * login's progress, to the side that asks the user. requestTag fetches values for the
 * authentication.
 */
package obtator.jconnection;

import java.util.Date;

import obtator.gstat.GlobalStats;
import obtator.jauthentication.AuthCallback;
import obtator.jauthentication.ChallengeType;
import obtator.jauthentication.NsTagDescriptor;
import obtator.jauthentication.TagCallback;
import obtator.jclient.LoginMode;
import obtator.jclient.login.LoginSettings;
import obtator.jclient.login.UserCredentials;

/**
 * A login as its connection sees it: the credentials and settings it runs with, its attempts, and
 * what the connection reports to it (a competing session, no free demo user, a rejected session,
 * the need for SSL) so that it can ask the user.
 */
public interface LoginContext {

    UserCredentials getLoginConfig();

    LoginSettings getSettings();

    GlobalStats getStatusMonitor();

    /**
     * resetAttemptCount, incrementAttemptCount and getAttemptCount work on one shared count of
     * attempts.
     */
    void resetAttemptCount();

    void incrementAttemptCount();

    int getAttemptCount();

    boolean isAwaitingUserDecision();

    boolean isSwitchedToReadWrite();

    boolean isBusy();

    boolean allowsCompetingSessions();

    boolean isStandalone();

    boolean isAutoRestart();

    boolean isSslSupported();

    boolean isSslEnabled();

    AuthTimeoutStartegy getAuthTimeoutStrategy();

    /** True for a login the user started, which shows its progress. */
    boolean isForeground();

    /** Whether a failed attempt is tried again after the reconnect delay. */
    LoginFlag getRetryState();

    /** Whether the session's server features are reset when another session competes. */
    LoginFlag getFeatureFlag();

    /**
     * A tag can be requested in two ways: by descriptor, or by tag string with a timeout; both
     * answer through the callback.
     */
    void requestTag(NsTagDescriptor descriptor, Integer productId, TagCallback callback);

    void requestTag(String tag, Integer productId, TagCallback callback, int timeout);

    void showWelcome(int code);

    void continueLogon(ChallengeType callback);

    /**
     * The competing-session report carries the error code, the challenge to continue with, the
     * other session's user and end time, the login's progress, and whether the login is read-only.
     */
    void onCompetingSession(int errorCode, ChallengeType callback, String userName, Date killSessionTime,
            AuthCallback authProgress, boolean readonly);

    void onDemoUserNotAllocated(int errorCode, AuthCallback authProgress);

    void onSessionRejected(int errorCode, AuthCallback authProgress, String userName);

    void showUrl(String urlKey);

    void runOnLogon(Runnable task, AuthCallback authProgress);

    void onNeedSsl(int errorCode, AuthCallback authProgress);

    boolean isFarmReadOnly();

    boolean isSilentMode();

    String getPresetUserName();

    String getAccountDescription();

    /** Which rows the login form showed: a demo login by e-mail or a regular one. */
    LoginMode getLoginMode();
}
