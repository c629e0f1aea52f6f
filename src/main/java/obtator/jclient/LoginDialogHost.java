/*
 * Wraps a login dialog's view so that a failed login can be explained over it. reportUpdateTiming
 * decides from the auto-update state alone. When it takes the case, it queues a
 * LoginFailureNotifier built on this host, and getView lets other classes of the package reach the
 * view.
 */
package obtator.jclient;

import javax.swing.SwingUtilities;

import obtator.autoupdate.AutoUpdateState;

/**
 * The login dialog as a failed login is reported over it.
 */
class LoginDialogHost {
  private final LoginDialogView view;

  LoginDialogHost(LoginDialogView view) {
    this.view = view;
  }

  /**
   * A login that fails while a newer version waits for a restart failed because of the timing of
   * the automatic update: the user is told to start the program again.
   *
   * @return whether the failure was reported here
   */
  boolean reportUpdateTiming() {
    // With no restart pending it returns false at once and queues nothing, so the caller reports
    // the failure its own way.
    if (!AutoUpdateState.isRestartOnPendingVersion()) {
      return false;
    }
    // The notifier runs later on the event-dispatch thread, so true is returned before the user
    // sees anything.
    SwingUtilities.invokeLater(new LoginFailureNotifier(this));
    return true;
  }

  static LoginDialogView getView(LoginDialogHost host) {
    return host.view;
  }
}
