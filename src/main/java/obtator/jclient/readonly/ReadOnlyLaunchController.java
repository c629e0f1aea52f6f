/*
 * Holds the read-only launch state in volatile flags and decides whether a login continues in
 * read-only mode. setReadOnlyPending posts a shared ReadOnlyStateNotifier to the Swing event
 * thread. That notifier reads shouldBeReadOnly and calls the registered listeners, reaching the
 * set through getListeners. startReadOnlyLogin swaps a soft session token on the request for its
 * read-only form, and resumeLogin completes a deferred login through
 * ReadOnlyLaunchUtils.performLogin, clearing loginPending as it does. Several branches depend on
 * the guard in ReadOnlyLaunchUtils, which that class's static block sets nonzero. Static helpers
 * also compute SHA-1 digests.
 */
package obtator.jclient.readonly;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import obtator.jauthentication.AuthCallback;
import obtator.jauthentication.AuthContext2;
import obtator.jauthentication.AuthRequest;
import obtator.jauthentication.ByteUtil;
import obtator.jauthentication.MessageSender;
import obtator.jauthentication.SessionToken;
import obtator.jauthentication.TokenType;
import obtator.jauthentication.TokenUtil;
import obtator.jclient.LoginDialogView;
import obtator.jutils.AppSettings;
import obtator.jutils.Flags;

public class ReadOnlyLaunchController {
    /**
     * Static, so it applies to every controller; while the guard is nonzero it is ANDed into
     * readOnly and into shouldBeReadOnly.
     */
    public static boolean enabled = true;

    private volatile boolean readOnly;
    private volatile boolean loginInProgress;
    private volatile boolean readOnlyPending;
    private volatile boolean loginPending;
    private volatile LoginDialogView launcher;
    private volatile ReadOnlyContext context;
    /**
     * The notifier copies this set before iterating, so a listener that adds or removes listeners
     * inside onReadOnlyChanged does not disturb the loop.
     */
    private final Set<ReadOnlyListener> listeners = new HashSet<>();
    /**
     * One task is reused for every post; each run reads the controller's current state rather than
     * the value that triggered it.
     */
    private final Runnable stateNotifier = new ReadOnlyStateNotifier(this);


    public boolean isReadOnly() {
        return this.readOnly;
    }

    public boolean isReadOnlyPending() {
        return this.readOnlyPending;
    }

    public boolean isLoginInProgress() {
        return this.loginInProgress;
    }

    public ReadOnlyContext getContext() {
        return this.context;
    }

    public boolean hasLauncher() {
        return this.launcher != null;
    }

    public LoginDialogView getLauncher() {
        return this.launcher;
    }

    /**
     * While the guard is nonzero, computeCode is 0 and the global switch applies:
     * setReadOnly(true) with enabled false stores false.
     */
    public void setReadOnly(boolean value) {
        if (ReadOnlyLaunchUtils.computeCode() == 0) {
            this.readOnly = value && enabled;
        } else {
            this.readOnly = value;
        }
    }

    public void setContext(ReadOnlyContext context) {
        this.context = context;
    }

    public void setLauncher(LoginDialogView launcher) {
        this.launcher = launcher;
    }

    public void endLogin() {
        this.loginInProgress = false;
    }

    public void setLoginPending(boolean pending) {
        this.loginPending = pending;
    }

    public void setLoginInProgress(boolean inProgress) {
        this.loginInProgress = inProgress;
    }

    /**
     * Sets loginInProgress before any check, so it stays set even when the token is left alone.
     * With the guard nonzero, a null request, a null token or a non-soft token returns without
     * changes. Otherwise the request gets TokenUtil.toReadOnly's token.
     */
    public void startReadOnlyLogin(AuthRequest request) {
        boolean unguarded = ReadOnlyLaunchUtils.getGuard() == 0;
        this.loginInProgress = true;
        if (!unguarded && request == null) {
            return;
        }
        SessionToken originalToken = request.getToken();
        SessionToken readOnlyToken = originalToken;
        if (!unguarded) {
            // Only soft tokens are swapped for a read-only token
            if (originalToken == null || originalToken.getType() != TokenType.SOFT) {
                return;
            }
            readOnlyToken = TokenUtil.toReadOnly(originalToken);
        }
        Flags.log(String.format("In TwsReadOnlyLaunchController-startReadOnlyLogin: changing to read-only token: originalToken=%s newReadOnlyToken=%s", originalToken, readOnlyToken));
        request.setSessionToken(readOnlyToken);
    }

    /**
     * With the guard nonzero, a call that does not change the flag returns without posting, so
     * listeners hear only real transitions. Notification always happens later on the Swing event
     * thread.
     */
    public void setReadOnlyPending(boolean pending) {
        if (ReadOnlyLaunchUtils.getGuard() != 0) {
            if (this.readOnlyPending == pending) {
                return;
            }
            this.readOnlyPending = pending;
        }
        SwingUtilities.invokeLater(this.stateNotifier);
    }

    /**
     * With the guard nonzero, this is true only when a switch is pending, readOnly is set and the
     * global enabled flag is on.
     */
    public boolean shouldBeReadOnly() {
        boolean value = this.readOnlyPending;
        if (ReadOnlyLaunchUtils.getGuard() == 0) {
            return value;
        }

        return value && this.readOnly && enabled;
    }

    public void addListener(ReadOnlyListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(ReadOnlyListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * With the guard nonzero, acts only when loginPending and readOnly are set and the request is
     * unfinished. It clears loginPending before handing off to performLogin, so a repeated call
     * returns false. The result tells whether the login was resumed.
     */
    public boolean resumeLogin(AuthContext2 context, AuthRequest request, MessageSender sender, AuthCallback callback, int loginId) {
        boolean pending = this.loginPending;
        if (ReadOnlyLaunchUtils.getGuard() == 0) {
            return pending;
        }

        if (pending && this.readOnly && !request.isFinished()) {
            this.loginPending = false;
            ReadOnlyLaunchUtils.performLogin(context, request, sender, callback, loginId);
            return true;
        }

        return false;
    }

    /**
     * Same as computeSaltedDigest with a null suffix.
     */
    public static BigInteger computeDigest(BigInteger number, String text) {
        return computeSaltedDigest(number, text, (String)null);
    }

    // SHA-1 over the text (with its optional suffix) followed by the number
    public static BigInteger computeSaltedDigest(BigInteger number, String text, String suffix) {
        BigInteger digest = null;

        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            String input = suffix;
            if (ReadOnlyLaunchUtils.computeCode() == 0) {
                input = AppSettings.isEmpty(suffix) ? text : text + suffix;
            }

            // The round trip through a positive BigInteger strips leading zero bytes, so leading
            // NUL characters in the text do not affect the hash. US-ASCII encoding turns non-ASCII
            // characters into '?'.
            byte[] inputBytes = (new BigInteger(1, input.getBytes("US-ASCII"))).toByteArray();
            sha1.update(ByteUtil.toUnsignedBytes(inputBytes));
            // toByteArray is two's complement; the sign byte is dropped, so 255 is hashed as 0xFF
            // alone rather than 0x00 0xFF.
            sha1.update(ByteUtil.toUnsignedBytes(number.toByteArray()));
            // Any failure, such as a null input string, is logged and leaves the result null, so
            // callers must handle a null digest.
            digest = new BigInteger(1, sha1.digest());
        } catch (Exception ex) {
            Flags.logError(ex);
        }

        return digest;
    }

    /**
     * Package-private so ReadOnlyStateNotifier can reach the listeners; it returns the live set,
     * not a copy.
     */
    static Set getListeners(ReadOnlyLaunchController ctrl) {
        return ctrl.listeners;
    }
}
