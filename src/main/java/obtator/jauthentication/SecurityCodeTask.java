/*
 * Gets the security code and sends it as a TokenAuthMessage2, choosing the prompt by whether a
 * server message was given. With a message, its challenge instructions give the phone number for
 * SmsCodeDialog, which reports its result through completed and inputText. Without one,
 * AuthDialogs shows the login pane built from SECURITY_CODE_PANE, whose result can also choose the
 * read-only login. Each path resumes the callback as soon as its dialog closes and before any
 * reply is sent.
 */
package obtator.jauthentication;

import java.awt.KeyboardFocusManager;

import obtator.ji18n.Messages;
import obtator.jclient.readonly.ReadOnlyLaunchController;
import obtator.jclient.readonly.ReadOnlyLaunchUtils;

/**
 * Asks the user on the event thread for the security code and sends it. With the server's message
 * the code was sent by SMS; without it the user types the code of the device in the second-factor
 * pane, which also offers the read-only login. Cancelling fails the login.
 */
class SecurityCodeTask implements Runnable {
    /** The second-factor pane: a 6-digit code, with the read-only option under it. */
    private static final AuthConfig SECURITY_CODE_PANE = new AuthConfig(0, 0, false, false, false, false, false, true, true, null);

    private final int id;
    private final MessageSender sender;
    private final AuthCallback callback;
    private final AuthContext2 context;
    private final AuthRequest request;
    private final TokenAuthMessage2 message;

    SecurityCodeTask(int id, MessageSender sender, AuthCallback callback, AuthContext2 context, AuthRequest request,
            TokenAuthMessage2 message) {
        this.id = id;
        this.sender = sender;
        this.callback = callback;
        this.context = context;
        this.request = request;
        this.message = message;
    }

    @Override
    public void run() {
        if (message == null) {
            enterSecurityCode();
            return;
        }
        String phone = TokenAuthMessage2.getChallengeInstructionsOpcode(message);
        SmsCodeDialog dialog = SmsCodeDialog.create(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), new DialogContext(request, phone));
        dialog.setVisible(true);
        callback.resume();
        // FinishAuthTask locked and closed the dialog, so the login is already over and nothing is
        // sent.
        if (dialog.isLocked()) {
            return;
        }
        if (!dialog.completed) {
            sender.onAuthFailed(id);
            return;
        }
        sendCode(dialog.inputText);
    }

    private void enterSecurityCode() {
        AuthResult result = AuthDialogs.showLoginDialog(AuthDialogs.getAuthParentWindow(), Messages.get("Security_Code_Prompt"), null, SECURITY_CODE_PANE);
        callback.resume();
        // With no value, nothing is sent and the login is not failed here.
        if (result.getValue() == null) {
            return;
        }
        // The read-only choice comes back as the value ReadOnlyLaunchUtils.YEAR_1999. It is tested
        // before the empty check, so it is never read as a blank code.
        if (Integer.valueOf(ReadOnlyLaunchUtils.YEAR_1999).equals(result.getValue())) {
            logInReadOnly();
        } else if (result.isEmpty()) {
            sender.onAuthFailed(id);
        } else {
            sendCode(result.getText());
        }
    }

    /** The read-only option: the login finishes without the second factor, as read-only. */
    private void logInReadOnly() {
        // When canLogin refuses, the method returns without failing the login or sending anything.
        if (!ReadOnlyLaunchUtils.canLogin(context)) {
            return;
        }
        ReadOnlyLaunchController readOnly = context.getReadOnlyController();
        // The controller is marked read-only and pending before resumeLogin, which goes on with
        // the same request, sender, callback and id; a false result fails the login.
        readOnly.setReadOnly(true);
        readOnly.startReadOnlyLogin(request);
        readOnly.setReadOnlyPending(true);
        readOnly.setLoginPending(true);
        if (!readOnly.resumeLogin(context, request, sender, callback, id)) {
            sender.onAuthFailed(id);
        }
    }

    private void sendCode(String code) {
        TokenAuthMessage2 reply = new TokenAuthMessage2(3, null);
        reply.setSecurityCode(code);
        sender.send(id, reply);
    }
}
