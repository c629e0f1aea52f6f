/*
 * Forwards the lookup button's click to the frame's loadProxyFromSettings, passing true.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fills the proxy fields from the system proxy, saying so when none is found.
 */
class ProxyLookupListener implements ActionListener {
   final LoginFrameBase owner;

   ProxyLookupListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.owner.loadProxyFromSettings(true);
   }
}
