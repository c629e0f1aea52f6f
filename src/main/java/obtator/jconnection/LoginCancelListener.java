/*
 * A runnable that, when run, marks the login thread it holds as aborted through LoginThread's
 * static setter.
 */
package obtator.jconnection;

/**
 * Closing the progress window while the login connects aborts the login.
 */
class LoginCancelListener implements Runnable {
    final LoginThread thread;

    LoginCancelListener(LoginThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        LoginThread.setAborted(this.thread, true);
    }
}
