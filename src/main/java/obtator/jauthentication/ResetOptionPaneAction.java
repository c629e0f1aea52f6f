/*
 * Reset button action. It finds the JOptionPane around the clicked button and calls
 * BasicOptionPaneUI's non-public resetInputValue through reflection. It then sets the pane's value
 * to 0, so the pane reports option 0 as the answer.
 */
package obtator.jauthentication;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import obtator.jutils.Flags;
import obtator.trader.action.BaseAction;
import obtator.trader.common.tag.LocalizedText;

final class ResetOptionPaneAction extends BaseAction {
   ResetOptionPaneAction(LocalizedText tag) {
      super(tag);
   }

   @Override
   public void perform(ActionEvent evt) {
      JOptionPane pane = (JOptionPane)SwingUtilities.getAncestorOfClass(JOptionPane.class, (Component)evt.getSource());
      // The cast requires the pane's UI to be a BasicOptionPaneUI or a subclass of it.
      BasicOptionPaneUI ui = (BasicOptionPaneUI)pane.getUI();

      try {
         Method resetMethod = BasicOptionPaneUI.class.getDeclaredMethod("resetInputValue");
         resetMethod.setAccessible(true);
         resetMethod.invoke(ui);
      } catch (Exception e) {
         // A reflection failure is only logged; the pane value is still set below.
         Flags.logError(e);
      }

      pane.setValue(new Integer(0));
   }
}
