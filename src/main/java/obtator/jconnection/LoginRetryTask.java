package obtator.jconnection;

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
        WelcomeScreen.refresh();
    }
}
