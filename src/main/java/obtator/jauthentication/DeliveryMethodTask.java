/*
 * Asks the user how the code should be delivered and sends the answer. The pane's UI is built from
 * the methods the server's message lists. The modal dialog blocks until it is closed, and the
 * callback is resumed before the answer is checked. OK sends a new TokenAuthMessage2 that carries
 * the client id and the chosen method's code, and also stores the method in the request; any other
 * outcome fails the login.
 */
package obtator.jauthentication;

import java.awt.KeyboardFocusManager;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import obtator.ji18n.Messages;
import obtator.jutils.inputmethod.DeliveryMethodOptionPaneUI;
import obtator.trader.common.tag.CommonText;

/**
 * Asks the user on the event thread how the server is to send the security code, out of the
 * methods it offers, and sends the choice. Cancelling fails the login.
 */
class DeliveryMethodTask implements Runnable {
    private final int id;
    private final MessageSender sender;
    private final AuthCallback callback;
    private final AuthRequest request;
    private final TokenAuthMessage2 message;

    DeliveryMethodTask(int id, MessageSender sender, AuthCallback callback, AuthRequest request, TokenAuthMessage2 message) {
        this.id = id;
        this.sender = sender;
        this.callback = callback;
        this.request = request;
        this.message = message;
    }

    @Override
    public void run() {
        DeliveryMethodOptionPaneUI ui = new DeliveryMethodOptionPaneUI(Messages.get("Delivery_Method_Prompt"),
                TokenAuthMessage2.getDeliveryMethodOpcode(message));
        JOptionPane pane = new JOptionPane(null, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        // The UI is set before createDialog, so the dialog is sized around the custom contents.
        pane.setUI(ui);
        JDialog dialog = pane.createDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                CommonText.AUTHENTICATION.getText());
        dialog.setVisible(true);
        dialog.dispose();
        callback.resume();
        // Comparing through Integer.equals treats a window closed without a button (a null value)
        // the same as Cancel.
        if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue())) {
            sender.onAuthFailed(id);
            return;
        }
        TokenAuthMessage2 reply = new TokenAuthMessage2(4, Integer.toString(request.getClientId()));
        TokenAuthMessage2.setDeliveryMethodOpcode(reply, ui.getSelectedMethod().code());
        // DialogContext.getDeliveryMethod reads this back for the dialogs shown later.
        request.setDeliveryMethod(ui.getSelectedMethod());
        sender.send(id, reply);
    }
}
