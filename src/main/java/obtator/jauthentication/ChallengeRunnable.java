/*
 * Shows a secure-code challenge and sends back the user's answer. The challenge bytes are decoded
 * as an image for CardAuthenticationDialog, and the dialog is registered with the message. Once
 * the dialog closes, the waiting callback is resumed before any reply is chosen. A dialog locked
 * by FinishAuthTask sends nothing, a cancel reports a failed login, and a confirmed code goes back
 * as the token of a new SecureCodeMessage.
 */
package obtator.jauthentication;

import java.awt.KeyboardFocusManager;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import obtator.jutils.Flags;

/**
 * Answers a secure-code card challenge on the event thread: shows the challenge in the card
 * dialog and sends the code the user enters. Cancelling fails the login.
 */
class ChallengeRunnable implements Runnable {
    private final SecureCodeMessage message;
    private final int id;
    private final AuthRequest request;
    private final MessageSender sender;
    private final AuthCallback callback;

    ChallengeRunnable(SecureCodeMessage message, int id, AuthRequest request, MessageSender sender,
            AuthCallback callback, AuthContext2 context) {
        this.message = message;
        this.id = id;
        this.request = request;
        this.sender = sender;
        this.callback = callback;
    }

    @Override
    public void run() {
        BufferedImage image = null;
        try {
            // ImageIO.read gives null for bytes in no known image format, and a read error is
            // logged; either way the dialog shows no image.
            image = ImageIO.read(new ByteArrayInputStream(message.getChallenge()));
        } catch (Exception e) {
            Flags.logError(e);
        }
        CardAuthenticationDialog dialog = CardAuthenticationDialog.create(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                new DialogContext(request, null), image);
        SecureCodeMessage.setHandler(message, dialog);
        dialog.setVisible(true);
        callback.resume();
        if (dialog.isLocked()) {
            return;
        }
        if (!dialog.completed) {
            sender.onAuthFailed(id);
            return;
        }
        SecureCodeMessage reply = new SecureCodeMessage(3);
        reply.setToken(dialog.inputText);
        sender.send(id, reply);
    }
}
