/*
 * Button whose action asks every listener registered in NeedSslDialog to reconnect with SSL, then
 * clears the registry so none is asked twice.
 */
package jclient;

class ReconnectSslButton extends LoginButton {
  ReconnectSslButton(NeedSslDialog dlg, String capt) {
    super(dlg, capt);
    owner = dlg;
  }
  final NeedSslDialog owner;
  @Override
  void onUserAction() {
    NeedSslDialog.getDialogs().values().stream()
          .forEach(ReconnectSslButton::reconnectSsl);
    NeedSslDialog.getDialogs().clear();
  }
  private static void reconnectSsl(LoginListener pp) {
    pp.onUserReconnectWithSsl();
  }
}
