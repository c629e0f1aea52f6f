/*
 * Panel whose finishLayout gives every direct button child one preferred width and makes the panel
 * transparent, so the parent's background shows. Only direct children are scanned, and buttons
 * added after the call keep their own width.
 */
package obtator.jtscomponents;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import obtator.trader.common.ComponentUtils;

/**
 * A row of buttons and spacers; once filled, its buttons get one width.
 */
public class ButtonRow extends JPanel {

  public void finishLayout() {
    List<Component> buttons = new ArrayList<>();
    for (Component c : getComponents()) {
      if (c instanceof AbstractButton) {
        buttons.add(c);
      }
    }
    ComponentUtils.equalizePreferredWidths(0, buttons.toArray(new Component[0]));
    setOpaque(false);
  }
}
