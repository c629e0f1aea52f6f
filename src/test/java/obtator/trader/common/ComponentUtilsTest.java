/*
 * Tests ComponentUtils helpers. It covers readable foregrounds that change only program-set
 * colours, width alignment, height binding through a resize event, cached derived fonts,
 * protected-font marking, listeners added once, and the Escape cancel action that fires
 * windowClosing.
 */
package obtator.trader.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.ColorUIResource;

import org.junit.jupiter.api.Test;

class ComponentUtilsTest {

  @Test
  void foregroundIsMadeReadableOnlyForColoursTheProgramSet() {
    JPanel parent = new JPanel();
    parent.setBackground(new Color(20, 20, 20));
    JLabel label = new JLabel("x");
    parent.add(label);
    label.setForeground(new Color(40, 40, 40));
    // Both colours are dark and set by the program, so white is returned. With ColorUIResource
    // colours from the look and feel, the foreground comes back unchanged.
    assertEquals(Color.WHITE, ComponentUtils.getReadableForeground(label));

    parent.setBackground(new ColorUIResource(20, 20, 20));
    label.setForeground(new ColorUIResource(40, 40, 40));
    assertEquals(new Color(40, 40, 40), ComponentUtils.getReadableForeground(label));
  }

  @Test
  void layoutHelpersAlignWidthsAndBindHeights() {
    JButton small = new JButton("a");
    JButton wide = new JButton("a much wider label");
    // The narrow button's preferred width is raised to match the wide one.
    ComponentUtils.alignPreferredWidths(0, Arrays.asList(small, wide));
    assertEquals(wide.getPreferredSize().width, small.getPreferredSize().width);

    JPanel trigger = new JPanel();
    JPanel target = new JPanel();
    ComponentUtils.bindHeights(trigger, target);
    trigger.setSize(10, 77);
    // The resize event is dispatched directly, so the bound listener copies height 77 to the
    // target before the assertion.
    trigger.dispatchEvent(new java.awt.event.ComponentEvent(trigger, java.awt.event.ComponentEvent.COMPONENT_RESIZED));
    assertEquals(77, target.getHeight());
  }

  @Test
  void derivedFontsAreCachedAndProtectedFontsAreMarked() {
    Font font = new Font(Font.DIALOG, Font.PLAIN, 12);
    // The same size gives the same cached instance. A delta of -2 turns size 12 into 10, and
    // asking for the font's own size returns the font itself.
    assertSame(ComponentUtils.deriveFontWithSize(font, 14), ComponentUtils.deriveFontWithSize(font, 14));
    assertEquals(10, ComponentUtils.deriveFontWithSizeDelta(font, -2).getSize());
    assertSame(font, ComponentUtils.deriveFontWithSize(font, 12));

    JLabel label = new JLabel();
    assertFalse(ComponentUtils.isFontProtected(label));
    ComponentUtils.protectFont(label);
    assertTrue(ComponentUtils.isFontProtected(label));
  }

  @Test
  void listenersAreAddedOnceAndEscapeClosesTheWindow() {
    JPanel panel = new JPanel();
    FocusAdapter listener = new FocusAdapter() {};
    ComponentUtils.addFocusListenerOnce(panel, listener);
    // The second add of the same instance is ignored, leaving one copy.
    ComponentUtils.addFocusListenerOnce(panel, listener);
    assertEquals(1, Arrays.stream(panel.getFocusListeners()).filter(l -> l == listener).count());

    JDialog dialog = new JDialog();
    AtomicBoolean closing = new AtomicBoolean();
    dialog.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        closing.set(true);
      }
    });
    ComponentUtils.installCancelHandler(dialog);
    // installCancelHandler puts CANCEL_ACTION in the root pane's ActionMap, and running it raises
    // windowClosing. The dialog is never shown, and dispose releases it.
    dialog.getRootPane().getActionMap().get(ComponentUtils.CANCEL_ACTION)
        .actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "cancel"));
    assertTrue(closing.get());
    dialog.dispose();
  }
}
