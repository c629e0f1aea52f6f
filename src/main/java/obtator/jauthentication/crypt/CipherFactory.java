/*
 * Builds SecureHandshake key-exchange objects and wraps them in SessionWrapper contexts;
 * createWithMode shares one static test-connection flag across every handshake it creates.
 */
package obtator.jauthentication.crypt;

import java.util.concurrent.atomic.AtomicBoolean;

import obtator.jsetting.JtsIniSettings;

public class CipherFactory {
    private static final AtomicBoolean keyInitGuard = new AtomicBoolean();
    private static boolean cachedFlag;

    public static CipherContextFactory create(int protocolVersion) {
        return new SecureHandshake(protocolVersion);
    }

    /**
     * With a zero error code and testMode false, the handshake reuses the cached flag; with
     * testMode true, only the first caller to win the compareAndSet loads the flag from
     * JtsIniSettings. A nonzero error code stores testMode itself as the flag.
     */
    public static CipherContextFactory createWithMode(int protocolVersion, boolean testMode) {
        boolean f = CipherSession.getErrorCode() != 0;
        boolean dfl = testMode;
        if (!f) {
            if (!dfl) {
                return new SecureHandshake(protocolVersion, cachedFlag);
            }

            dfl = keyInitGuard.compareAndSet(false, true);
        }

        if (f) {
            cachedFlag = dfl;
        } else if (dfl) {
            JtsIniSettings settings = new JtsIniSettings();
            cachedFlag = settings.isTestSecureConnect();
        }

        return new SecureHandshake(protocolVersion, cachedFlag);
    }

    public static CipherContext wrap(CipherContextFactory state, boolean outbound) {
        return new SessionWrapper(state, outbound);
    }
}
