/*
 * When run, hides the welcome screen's window if there is one; the login thread it holds is never
 * used.
 */
package obtator.jconnection;

import java.awt.Window;

import obtator.feature.welcome.WelcomeScreen;

/**
 * Once the server authenticates, closing the progress window only hides it; the login goes on.
 */
class WelcomeCloseListener implements Runnable {
    final LoginThread thread;

    WelcomeCloseListener(LoginThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        Window window = WelcomeScreen.getWindow();
        if (window != null) {
            // The window is hidden rather than disposed, so it can be shown again.
            window.setVisible(false);
        }
    }
}
