package jclient;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TerminateLoginWindowListener extends WindowAdapter {
  TerminateLoginWindowListener(NeedSslDialog dlg) {
    owner = dlg;
  }
  final NeedSslDialog owner;
  @Override
  public void windowClosing(WindowEvent e) {
    // Closing the window disposes it and ends login for every registered listener, then clears the
    // registry so none is called twice.
    owner.dispose();
    NeedSslDialog.getDialogs().values().stream()
          .forEach(TerminateLoginWindowListener::terminateLogin);
    NeedSslDialog.getDialogs().clear();
  }
  private static void terminateLogin(LoginListener pp) {
    pp.onUserTerminateLogin();
  }
}
