/*
 * Passes both window events straight to the owning frame: the close request and the end of the
 * window.
 */
package obtator.jclient;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hands the window's closing and closed events to the window.
 */
class LoginWindowListener extends WindowAdapter {
   final LoginFrameBase owner;

   LoginWindowListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void windowClosing(WindowEvent event) {
      this.owner.onWindowClosing();
   }

   @Override
   public void windowClosed(WindowEvent event) {
      this.owner.onWindowClosed();
   }
}
