/*
 * Closes every displayable BaseAuthDialog when it runs.
 */
package obtator.jauthentication;

import java.awt.Window;

/**
 * After the server has finished the login by SDSA, closes the second-factor dialogs that still
 * wait for the user; they are locked first, so their close is not taken as the user's answer.
 */
class FinishAuthTask implements Runnable {
    final FinishAuthMessage message;

    FinishAuthTask(FinishAuthMessage message) {
        this.message = message;
    }

    @Override
    public void run() {
        for (Window window : Window.getWindows()) {
            // Each dialog is locked before it is hidden, so the task blocked in setVisible sees
            // isLocked and returns without sending a reply or failing the login. Dialogs that are
            // already disposed fail isDisplayable and are skipped.
            if (window instanceof BaseAuthDialog && window.isDisplayable()) {
                ((BaseAuthDialog) window).setLocked(true);
                window.setVisible(false);
                window.dispose();
            }
        }
    }
}
