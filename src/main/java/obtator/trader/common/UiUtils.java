/*
 * Two helpers for the login panels: one builds a panel that stacks its children top to bottom, the
 * other turns mouse clicks on any component into ActionEvents for a listener.
 */
package obtator.trader.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Small helpers of the login window's panels.
 */
public final class UiUtils {

  private UiUtils() {
  }

  /** The vertical panel that holds the settings rows. */
  public static JComponent createSettingsPanel() {
    JPanel panel = new JPanel();
    // BoxLayout needs the very panel it lays out, so the layout can only be made after the panel.
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    return panel;
  }

  /** Makes a click on the component act like pressing a button with that listener. */
  public static void addClickListener(JComponent component, ActionListener listener) {
    component.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // mouseClicked fires only when press and release land on the same spot, and no key
        // triggers it; the event's source is the component and its command is null.
        listener.actionPerformed(new ActionEvent(component, ActionEvent.ACTION_PERFORMED, null));
      }
    });
  }
}
