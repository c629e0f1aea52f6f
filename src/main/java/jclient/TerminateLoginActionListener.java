package jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TerminateLoginActionListener implements ActionListener {
  TerminateLoginActionListener(NeedSslDialog dlg) {
    owner = dlg;
  }
  final NeedSslDialog owner;
  @Override
  public void actionPerformed(ActionEvent event) {
    // Closes the dialog, ends login for every registered listener, then clears the registry so
    // none is called twice.
    owner.dispose();
    NeedSslDialog.getDialogs().values().stream()
	        .forEach(TerminateLoginActionListener::terminateLogin);
	    NeedSslDialog.getDialogs().clear();
  }
  private static void terminateLogin(LoginListener pp) {
    pp.onUserTerminateLogin();
  }
}
