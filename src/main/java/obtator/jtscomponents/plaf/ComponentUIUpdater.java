package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.plaf.metal.MetalComboBoxButton;

import obtator.jutils.AppSettings;

/**
 * <p>
 * Handles client UI updates.
 * </p>
 */

public final class ComponentUIUpdater {

  /**
   * Static helpers only; no instances are created.
   */
  private ComponentUIUpdater() {
    super();
  }

  /**
   * Applies the list colors via the application pallet.
   * 
   * @param list The list to apply colors to.
   */

  public static void applyListColors(JList<?> list) {
    // All four list colors come from the current primary pallet, and the selection foreground
    // reuses the edit foreground.
    list.setForeground(Theme.getCurrentPrimaryPallet().getEditForeground());
    list.setBackground(Theme.getCurrentPrimaryPallet().getEditBackground());
    list.setSelectionForeground(Theme.getCurrentPrimaryPallet().getEditForeground());
    list.setSelectionBackground(
        Theme.getCurrentPrimaryPallet().getSelectionBackground());
  }

  /**
   * Attempts to refresh the UI of the specifies component. If the given component is a container,
   * also sets all the children's UI's. If the given component is a JViewport, then also sets the
   * UI of the component shown in the viewport.
   *
   * @param component The component which will have their UI refreshed.
   */

  public static void refreshUI(Component component) {
    AppSettings[] temp = Guard.settings();
    
    if (temp == null) {
      if (component == null) {
        return;
      }
  
      // A combo box and its whole subtree are left unchanged.
      if (component instanceof JComboBox) {
        return;
      }
  
      if (component instanceof JViewport) {
        // The viewport's view is refreshed explicitly, before the child walk below.
        refreshUI(((JViewport) component).getView());
      }

      if (component instanceof Container) {
        Container container = (Container) component;

        // Children are refreshed before their container, depth first.
        for (int i = 0; i < container.getComponentCount(); i++) {
          refreshUI(container.getComponent(i));
          
          if (temp != null) {
            return;
          }
        }
      }
      
      // Plain AWT components have no updateUI, so only their children are processed.
      if (!(component instanceof JComponent)) {
        return;
      }
      
      // Root panes, combo box buttons and protected components skip their own update, though their
      // children were already refreshed.
      if (component instanceof JRootPane) {
        return;
      }
      
      if (component instanceof MetalComboBoxButton) {
        return;
      }
      
      // Components that carry this client property keep their current UI.
      if (((JComponent) component).getClientProperty("JTS_COMPONENT_UI_PROTECTED") != null) {
        return;
      }
    } else if (component instanceof JComboBox) {
      // When Guard.settings() is not null, none of the checks above apply and only combo boxes are
      // skipped.
      return;
    }

    ((JComponent) component).updateUI();
  }
}
