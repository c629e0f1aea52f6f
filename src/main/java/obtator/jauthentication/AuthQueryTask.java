/*
 * Captures every argument the handler needs for its authentication query, so the query can be sent
 * later as a plain Runnable. Running it passes them unchanged to
 * AuthenticationHandler.sendAuthQueryFrom.
 */
package obtator.jauthentication;

import java.math.BigInteger;

/**
 * Sends the authentication query once the connection is ready.
 */
class AuthQueryTask implements Runnable {
    final AuthenticationHandler handler;
    private final int id;
    private final int serverVersion;
    private final AuthParams params;
    private final BigInteger pc;
    private final AuthCallback callback;

    AuthQueryTask(AuthenticationHandler handler, int id, int serverVersion, AuthParams params, BigInteger pc,
            AuthCallback callback) {
        this.handler = handler;
        this.id = id;
        this.serverVersion = serverVersion;
        this.params = params;
        this.pc = pc;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Each run repeats the same call with the same arguments; the task keeps no record of
        // having run.
        AuthenticationHandler.sendAuthQueryFrom(handler, id, serverVersion, params, pc, callback);
    }
}
