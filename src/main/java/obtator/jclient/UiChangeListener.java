/*
 * On every property change it is told of, it has the frame style its buttons again through
 * refreshButtonStyles.
 */
package obtator.jclient;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Styles the buttons again after the look and feel changed the window's UI.
 */
class UiChangeListener implements PropertyChangeListener {
   final LoginFrameBase owner;

   UiChangeListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void propertyChange(PropertyChangeEvent event) {
      this.owner.refreshButtonStyles();
   }
}
