package obtator.jclient;

import javax.swing.JLabel;

/**
 * Tells how the check of the private WAN server went; hidden until a check starts.
 */
class PrivateWanInfoLabel extends JLabel {
   final LoginFrameBase owner;

   PrivateWanInfoLabel(LoginFrameBase owner) {
      this.owner = owner;
      setVisible(false);
   }
}
