/*
 * Checks a popup menu that shows one row per item: it builds a two-item menu on a visible frame,
 * opens it, then uses one row's button and a click on the other row, and checks which callback
 * received which item. Everything runs inside a single invokeAndWait so the Swing work stays on
 * the event dispatch thread. The frame is disposed in finally, even when an assertion fails.
 */
package obtator.jtscomponents;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ButtonPopupMenuTest {

  @Test
  void showsARowPerItemAndRunsTheActionsOfItsRows() throws Exception {
    List<Object> selected = new ArrayList<>();
    List<Object> removed = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      JFrame frame = new JFrame();
      try {
        JButton invoker = new JButton("users");
        frame.add(invoker);
        frame.pack();
        frame.setVisible(true);
        PopupItem alice = () -> "alice";
        PopupItem bob = () -> "bob";
        // selected::add and removed::add record whatever each callback is given, so the two lists
        // show which item reached which action.
        ButtonPopupMenu menu = new ButtonPopupMenu(invoker, Arrays.asList(alice, bob), selected::add, removed::add);
        menu.show();
        List<?> rows = ButtonPopupMenu.getRows(menu);
        assertEquals(2, rows.size());
        assertEquals(2, ButtonPopupMenu.getContainer(menu).getComponentCount());

        // the row's button removes the item, a click on the row selects it
        ((AbstractButton) ((GradientPanel) rows.get(1)).getComponent(0)).doClick();
        GradientPanel first = (GradientPanel) rows.get(0);
        // A MOUSE_CLICKED event with a click count of 1 at the row's origin is dispatched straight
        // to the row's listeners, with no real mouse input.
        first.dispatchEvent(new MouseEvent(first, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));

        assertEquals(Arrays.asList(bob), removed);
        assertEquals(Arrays.asList(alice), selected);
        // The container drops from two children to one, so removing an item also takes its row off
        // the panel.
        assertEquals(1, ButtonPopupMenu.getContainer(menu).getComponentCount());
      } finally {
        frame.dispose();
      }
    });
  }
}
