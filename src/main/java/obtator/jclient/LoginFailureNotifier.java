/*
 * Shows an error dialog, placed over the login view's window, saying that login failed because of
 * the timing of automatic updates.
 */
package obtator.jclient;

import javax.swing.JOptionPane;

import obtator.autoupdate.UpdateChannel;
import obtator.ji18n.MessagesNoLocalize;
import obtator.jutils.AppSettings;

class LoginFailureNotifier
  implements Runnable
{
  final LoginDialogHost parent;

  LoginFailureNotifier(LoginDialogHost argThis)  {

    this.parent = argThis;
  }

  @Override
  public void run() {
    // In production mode, a blank product name falls back to "application", and a beta or nightly
    // update channel selects the message variant that takes the product name twice.
    boolean z = LoginFrameBase.isProductionMode();

    String str3 = jclient.ClientEnvironment.getProductName();
    boolean z2 = AppSettings.isBlank(str3);

    if (z) {
      if (z2)        str3 = "application";
      z2 = UpdateChannel.isBeta();
    }

    if (z) {
      if (!z2)
        z2 = UpdateChannel.isNightly();
    }

    String str1;
    if (z && z2) {
      str1 = MessagesNoLocalize.get("Obtator_login_failed_due_to_timing_of_auto_updates_error_beta_nightly", str3, str3);
    }
    else
    {
      str1 = MessagesNoLocalize.get("Obtator_login_failed_due_to_timing_of_auto_updates_error", str3);
    }

    // Message type 0 is JOptionPane.ERROR_MESSAGE, and the dialog title is empty.
    JOptionPane.showMessageDialog(LoginDialogHost.getView(this.parent).getWindow(), str1, "", 0);
  }
}
