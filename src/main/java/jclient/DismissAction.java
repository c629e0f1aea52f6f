/*
 * Disposes the button's owning dialog, then runs that button's onUserAction.
 */
package jclient;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DismissAction extends AbstractAction {
  DismissAction(LoginButton btn, String cap, NeedSslDialog dlg) {
    super(cap);
    dialog = btn;
    owner = dlg;
  }
  /**
   * Holds the button, not a dialog; its owner field supplies the dialog that is disposed.
   */
  final LoginButton dialog;
  final NeedSslDialog owner;
  @Override
  public void actionPerformed(ActionEvent event) {
    dialog.owner.dispose();
    dialog.onUserAction();
  }
}
