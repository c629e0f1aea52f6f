/*
 * Connects the client-side message handling to the in-process AuthStub so that a whole login runs
 * inside one call. send encodes each outgoing message and feeds it to this instance's stub
 * session. Every reply is decoded and handled with this object as both sender and callback, so
 * follow-up sends go through send again. The conversation therefore runs recursively until the
 * stub stops replying. Callbacks record failure, need-SSL and errors in fields that tests read
 * after sendQuery returns.
 */
package obtator.jauthentication;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import obtator.jclient.login.UserCredentials;
import stubs.AuthStub;

/**
 * Runs the message protocol against the in-process stand-in: what the client sends goes to the
 * stand-in, and each reply is decoded and handled as the authentication handler does.
 */
class StandInAuth implements MessageSender, AuthCallback {
    /**
     * One stub, loaded from stubs/users.txt relative to the working directory, is shared by every
     * instance; a load failure is rethrown unchecked when the class initializes.
     */
    static final AuthStub STUB = newStub();

    /**
     * Each instance opens its own session on the shared stub, so logins from different instances
     * do not share conversation state.
     */
    final AuthStub.Session session = STUB.newSession();
    final AuthRequest request;
    final List<String> errors = new ArrayList<>();
    /**
     * These flags are volatile because callbacks may run on the event thread while tests read them
     * from the test thread.
     */
    volatile boolean failed;
    volatile boolean needsSsl;

    StandInAuth(String user, String password) {
        request = new AuthRequest(new UserCredentials(user, password), false, false);
    }

    private static AuthStub newStub() {
        try {
            return new AuthStub(Paths.get("stubs/users.txt"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void send(int id, AbstractMessage message) {
        // A null message means there is nothing to send.
        if (message == null) {
            return;
        }
        try {
            // Replies are handled synchronously inside send, which is why tests can check the
            // request straight after sendQuery returns.
            for (byte[] reply : session.onMessage(message.toBytes())) {
                new MessageDecoder().decode(reply).handle(id, request, this, this, null);
            }
        } catch (Exception e) {
            // Checked exceptions from encoding, decoding or handling are rethrown unchecked, so
            // the failure surfaces in the calling test.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void sendError(int id, String error) {
        errors.add(error);
    }

    @Override
    public void onNeedsSsl(int id) {
        needsSsl = true;
    }

    @Override
    public void onAuthFailed(int id) {
        failed = true;
    }

    @Override
    public void complete() {
    }

    @Override
    public void notifyFinished() {
    }

    @Override
    public void prepare() {
    }

    @Override
    public void onChallenge() {
    }

    @Override
    public boolean isSilent() {
        return false;
    }

    @Override
    public void stop() {
    }

    @Override
    public void resume() {
    }
}
