/*
 * AncestorListener that makes its button the default button of its root pane once the button joins
 * a hierarchy, so Enter triggers it; the login dialog attaches it to its reset button. With null
 * flags, a button that has no root pane yet is left alone.
 */
package obtator.jauthentication;

import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class DefaultButtonSetter implements AncestorListener {
   @Override
   public void ancestorAdded(AncestorEvent evt) {
      // The event component must be a JButton for this cast.
      JButton btn = (JButton) evt.getComponent();
      String[] flags = DebugFlags.getFlags();

      JRootPane pane = SwingUtilities.getRootPane(btn);

      if (flags == null) {
         if (pane == null) {
            return;
         }
      }
      pane.setDefaultButton(btn);
   }

   @Override
   public void ancestorRemoved(AncestorEvent evt) {
   }

   @Override
   public void ancestorMoved(AncestorEvent evt) {
   }
}
