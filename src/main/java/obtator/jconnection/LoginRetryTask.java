/*
 * When run, refreshes the welcome screen if its window is showing and the login is not waiting for
 * the user's decision.
 */
package obtator.jconnection;

import java.awt.Window;

import obtator.feature.welcome.WelcomeScreen;

/**
 * Shortly after a login starts, brings its progress window to the front.
 */
class LoginRetryTask implements Runnable {
    final LoginThread thread;

    LoginRetryTask(LoginThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        // A login that ended meanwhile has hidden its progress window (and shown the login window
        // with the outcome): it stays hidden. Nor does it come over the competing-session dialog
        // while the user decides.
        Window progress = WelcomeScreen.getWindow();
        // A missing or hidden window skips the context lookup, which goes through LoginThread's
        // static accessor.
        if (progress != null && progress.isShowing() && !LoginThread.getLoginContext(thread).isAwaitingUserDecision()) {
            WelcomeScreen.refresh();
        }
    }
}
