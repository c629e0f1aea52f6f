/*
 * Runs the token challenge. It stores the message's session id on the request, shows
 * CardAuthenticationDialog without an image, and resumes the callback once the dialog closes. A
 * dialog locked by FinishAuthTask sends nothing, a cancel fails the login, and a confirmed code is
 * sent as the token of a new TokenAuthMessage.
 */
package obtator.jauthentication;

import java.awt.KeyboardFocusManager;

/**
 * Answers a token challenge on the event thread: keeps the server's token session and sends the
 * code the user reads from the token. Cancelling fails the login.
 */
class TokenChallengeRunnable implements Runnable {
    private final TokenAuthMessage message;
    private final int id;
    private final AuthRequest request;
    private final MessageSender sender;
    private final AuthCallback callback;

    TokenChallengeRunnable(TokenAuthMessage message, int id, AuthRequest request, MessageSender sender,
            AuthCallback callback, AuthContext2 context) {
        this.message = message;
        this.id = id;
        this.request = request;
        this.sender = sender;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The session id is stored before the dialog appears, so the request holds it even when
        // the user cancels.
        request.setTokenSession(TokenAuthMessage.getSessionId(message));
        CardAuthenticationDialog dialog = CardAuthenticationDialog.create(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                new DialogContext(request, null), null);
        dialog.setVisible(true);
        callback.resume();
        if (dialog.isLocked()) {
            return;
        }
        if (!dialog.completed) {
            sender.onAuthFailed(id);
            return;
        }
        TokenAuthMessage reply = new TokenAuthMessage(3);
        reply.setToken(dialog.inputText);
        sender.send(id, reply);
    }
}
