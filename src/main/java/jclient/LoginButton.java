package jclient;

import javax.swing.JButton;

/*! LoginButton -- Button with a text and attached event listener										[abstract]
 * 	<p> Button with a text and attached event listener  <br>
 * 	</p>
 *
 */
abstract class LoginButton extends JButton {
  // constructor
  LoginButton(NeedSslDialog dlg, String capt) {
    super(capt);
    owner = dlg;
    // setAction also sets the button text from the action's name, so the caption is passed to
    // both.
    setAction(new DismissAction(this, capt, owner));
  }
  abstract void onUserAction();
  final NeedSslDialog owner;
} //LoginButton
