/*
 * As a KeyEventDispatcher it sees key events before their component does. It watches only for the
 * caps-lock key and passes the current lock state to the login window's warning.
 */
package obtator.jclient;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

/**
 * Follows the caps-lock key while the window is open, so its warning is up to date.
 */
class LoginKeyDispatcher implements KeyEventDispatcher {
   final LoginWindow owner;

   LoginKeyDispatcher(LoginWindow owner) {
      this.owner = owner;
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      // Only the release of caps lock is acted on, and the lock state is read from the toolkit,
      // not from the event.
      if (event.getKeyCode() == KeyEvent.VK_CAPS_LOCK && event.getID() == KeyEvent.KEY_RELEASED) {
         LoginWindow.showCapsLockOf(this.owner, LoginWindowFocusListener.isCapsLockOn());
      }
      // Returning false lets the event go on to its component, so no keystroke is swallowed.
      return false;
   }
}
