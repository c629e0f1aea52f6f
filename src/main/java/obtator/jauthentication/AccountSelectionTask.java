/*
 * Opens the account dialog over the active window and turns its outcome into one of three paths:
 * stop, fail the login, or send the query.
 */
package obtator.jauthentication;

import java.awt.KeyboardFocusManager;

import obtator.jsetting.JtsIniSettings;

/**
 * Lets the user choose the account on the event thread, remembers it as the user's last one, then
 * sends the query with it.
 * Cancelling fails the login.
 */
class AccountSelectionTask implements Runnable {
    private final int id;
    private final MessageSender sender;
    private final AuthCallback callback;
    private final AuthContext2 context;
    private final AuthRequest request;

    AccountSelectionTask(int id, MessageSender sender, AuthCallback callback, AuthContext2 context, AuthRequest request) {
        this.id = id;
        this.sender = sender;
        this.callback = callback;
        this.context = context;
        this.request = request;
    }

    @Override
    public void run() {
        AccountSelectionDialog dialog = AccountSelectionDialog.create(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                new DialogContext(request, null));
        dialog.setVisible(true);
        // Runs once setVisible returns and before any outcome check, so the callback resumes on
        // every path.
        callback.resume();
        // A locked dialog neither fails the login nor sends anything.
        if (dialog.isLocked()) {
            return;
        }
        if (!dialog.completed) {
            sender.onAuthFailed(id);
            return;
        }
        Account account = dialog.getSelectedAccount();
        request.setAccountType(account.getType());
        request.setAccountSubType(account.getSubType());
        request.setAccountName(account.getName());
        // The choice is saved before the query is sent, so it is kept even if the query later
        // fails.
        JtsIniSettings.setUserToken(request.getUserName(), account);
        request.sendQuery(id, sender, callback, context);
    }
}
