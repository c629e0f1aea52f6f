/*
 * Checks that a flasher steps a component through a colour sequence and stops on the last colour
 * with the component left opaque. It also checks that createGradient spaces the colours evenly
 * from start to end, both ends included.
 */
package obtator.jutils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ComponentFlasherTest {

  @Test
  void flashEndsOnTheLastColour() throws Exception {
    JLabel label = new JLabel();
    Color[] colors = ComponentFlasher.createGradient(Color.BLACK, Color.WHITE, 4);
    ComponentFlasher flasher = new ComponentFlasher(label, colors, 5, colors.length);

    // Polls for up to five seconds because the flasher advances on its own timing; the loop ends
    // as soon as the step count reaches the number of colours.
    long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
    while (ComponentFlasher.getStep(flasher) < colors.length && System.nanoTime() < end) {
      Thread.sleep(10);
    }
    // An empty invokeAndWait returns only after the events already queued on the event thread,
    // such as the last colour change, have run.
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(colors.length, ComponentFlasher.getStep(flasher));
    assertEquals(Color.WHITE, label.getBackground());
    assertTrue(label.isOpaque());
  }

  @Test
  void gradientSteps() {
    assertArrayEquals(new Color[] {Color.GRAY, Color.WHITE}, ComponentFlasher.createGradient(Color.GRAY, Color.WHITE, 2));
    Color[] colors = ComponentFlasher.createGradient(new Color(0, 0, 0), new Color(90, 90, 90), 4);
    // Four steps from 0 to 90 give 0, 30, 60 and 90: three intervals of 30, with both ends
    // included.
    assertEquals(new Color(30, 30, 30), colors[1]);
    assertEquals(new Color(90, 90, 90), colors[3]);
  }
}
