package obtator.jauthentication;

import java.awt.KeyboardFocusManager;

/**
 * Asks the user on the event thread for the security code (sent by SMS when the server's message
 * is given) and sends it. Cancelling fails the login.
 */
class SecurityCodeTask implements Runnable {
    private final int id;
    private final MessageSender sender;
    private final AuthCallback callback;
    private final AuthRequest request;
    private final TokenAuthMessage2 message;

    SecurityCodeTask(int id, MessageSender sender, AuthCallback callback, AuthContext2 context, AuthRequest request,
            TokenAuthMessage2 message) {
        this.id = id;
        this.sender = sender;
        this.callback = callback;
        this.request = request;
        this.message = message;
    }

    @Override
    public void run() {
        String phone = message == null ? "" : TokenAuthMessage2.getChallengeInstructionsOpcode(message);
        SmsCodeDialog dialog = SmsCodeDialog.create(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), new DialogContext(request, phone));
        dialog.setVisible(true);
        callback.resume();
        if (dialog.isLocked()) {
            return;
        }
        if (!dialog.completed) {
            sender.onAuthFailed(id);
            return;
        }
        TokenAuthMessage2 reply = new TokenAuthMessage2(3, null);
        reply.setSecurityCode(dialog.inputText);
        sender.send(id, reply);
    }
}
