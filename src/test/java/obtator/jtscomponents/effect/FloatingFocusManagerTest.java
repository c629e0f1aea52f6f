/*
 * Checks that the shared floating focus manager places an effect component over whichever editable
 * field gains focus, sized and positioned to match it in the frame's layered pane. It must remove
 * the effect on focus loss and ignore a non-editable field. The focus events are built by hand and
 * passed to the listener methods directly, so the result does not depend on the window actually
 * getting focus. effectOf finds the effect by its type among the layered pane's children.
 */
package obtator.jtscomponents.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.FocusEvent;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.Test;

import obtator.jtscomponents.plaf.AppLookAndFeel;
import obtator.jtscomponents.plaf.Theme;

class FloatingFocusManagerTest {

  @Test
  void effectFollowsTheFocusedFieldAndSkipsReadOnlyText() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JFrame frame = new JFrame();
      try {
        MetalLookAndFeel.setCurrentTheme(Theme.getMetalTheme("classic"));
        UIManager.setLookAndFeel(AppLookAndFeel.class.getName());
        JTextArea field = new JTextArea("user", 1, 10);
        JTextField readOnly = new JTextField("fixed");
        readOnly.setEditable(false);
        frame.getContentPane().setLayout(new java.awt.FlowLayout());
        frame.getContentPane().add(field);
        frame.getContentPane().add(readOnly);
        frame.pack();
        // The frame is packed and shown so that the fields have real sizes and positions for the
        // effect to copy.
        frame.setVisible(true);
        FloatingFocusManager manager = FloatingFocusManager.getInstance();

        manager.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
        Component effect = effectOf(field);
        assertSame(field, manager.getComponent());
        assertSame(frame.getLayeredPane(), effect.getParent());
        assertEquals(field.getSize(), effect.getSize());
        // The effect's location is the field's origin converted into layered-pane coordinates, so
        // the effect lies exactly over the field.
        assertEquals(SwingUtilities.convertPoint(field, new Point(0, 0), frame.getLayeredPane()),
            effect.getLocation());
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(frame.getWidth(), frame.getHeight(),
            java.awt.image.BufferedImage.TYPE_INT_ARGB);
        // Painting the layered pane while the effect is present runs its drawing code once; the
        // test only requires that this does not throw.
        frame.getLayeredPane().paint(image.getGraphics());

        manager.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        assertNull(manager.getComponent());
        // Losing focus both clears the tracked component and detaches the effect from its parent.
        assertNull(effect.getParent());

        manager.focusGained(new FocusEvent(readOnly, FocusEvent.FOCUS_GAINED));
        // getComponent stays null for the non-editable field, so read-only text never gets the
        // effect.
        assertNull(manager.getComponent());
      } catch (Exception e) {
        throw new IllegalStateException(e);
      } finally {
        frame.dispose();
      }
    });
  }

  private static Component effectOf(Component target) {
    for (Component c : SwingUtilities.getRootPane(target).getLayeredPane().getComponents()) {
      if (c instanceof FloatingFocusEffect) {
        return c;
      }
    }
    // Returns null when no effect is present; the assertions above would then fail on a
    // NullPointerException.
    return null;
  }
}
