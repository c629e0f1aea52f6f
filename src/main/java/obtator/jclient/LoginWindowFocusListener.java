/*
 * On every focus gain of the login window, it reads the caps-lock state and hands it to the
 * window. LoginKeyDispatcher shares isCapsLockOn.
 */
package obtator.jclient;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Shows the caps-lock warning when the window gets the focus with caps lock on.
 */
class LoginWindowFocusListener extends WindowAdapter {
   final LoginWindow owner;

   LoginWindowFocusListener(LoginWindow owner) {
      this.owner = owner;
   }

   @Override
   public void windowGainedFocus(WindowEvent event) {
      LoginWindow.showCapsLockOf(this.owner, isCapsLockOn());
   }

   static boolean isCapsLockOn() {
      try {
         return Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
      } catch (UnsupportedOperationException e) {
         return false;
      }
   }
}
