/*
 * Button whose action ends login for every listener registered in NeedSslDialog, then clears the
 * registry so none is called twice.
 */
package jclient;

class TerminateLoginButton extends LoginButton {
  TerminateLoginButton(NeedSslDialog dlg, String capt) {
    super(dlg, capt);
    owner = dlg;
  }
  final NeedSslDialog owner;
  @Override
  void onUserAction() {
    NeedSslDialog.getDialogs().values().stream()
	        .forEach(TerminateLoginButton::terminateLogin);
	    NeedSslDialog.getDialogs().clear();
  }
  private static void terminateLogin(LoginListener pp) {
    pp.onUserTerminateLogin();
  }
}
