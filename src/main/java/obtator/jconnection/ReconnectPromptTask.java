/*
 * Shows the reconnect prompt on the controller's owner window, with a ReconnectPromptCallback
 * bound to that same window so the prompt's actions apply to it.
 */
package obtator.jconnection;

import java.awt.Window;

class ReconnectPromptTask implements Runnable {
    final LogonController controller;

    ReconnectPromptTask(LogonController logonController) {
        controller = logonController;
    }

    @Override
    public void run() {
        Window w = controller.getOwnerWindow();
        controller.showReconnectPrompt( w, new ReconnectPromptCallback( this, w ) );
    }
}
