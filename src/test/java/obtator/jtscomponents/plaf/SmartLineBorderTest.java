/*
 * Checks that a titled border reserves space above the content for its title, and that it can
 * paint a pane narrower than the title text without throwing.
 */
package obtator.jtscomponents.plaf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import obtator.jtscomponents.plaf.LauncherSmartLineType.SmartLineConstant;

class SmartLineBorderTest {

  @Test
  void titleMakesRoomAboveTheContentAndPaints() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // Going by the assertions below, the 10 feeds the spacing under the title and the 4 becomes
      // the left inset.
      SmartLineConfig config = new SmartLineConfig(10, 4, SmartLineConstant.DEFAULT, SmartLineConstant.NONE);
      SmartLineBorder border = new SmartLineBorder("A rather long title for a narrow pane", config);
      JPanel pane = new JPanel();
      pane.add(new JLabel("content"));
      pane.setBorder(border);
      pane.setSize(60, 40);

      // getBorderInsets is called twice and only the second result is checked, so repeated calls
      // must give the same insets.
      border.getBorderInsets(pane);
      Insets insets = border.getBorderInsets(pane);
      int fontSize = Theme.getCurrentPrimaryPallet().getPrimaryFont().getSize();
      // the title line is underlined, so the spacing beneath it is scaled by 1.2
      assertEquals(fontSize + (int) (1.2 * 10), insets.top);
      assertEquals(4, insets.left);

      BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = image.createGraphics();
      // A 60-pixel-wide pane gives the title less room than its text needs; the test only requires
      // that painting does not throw.
      pane.paint(g);
      g.dispose();
    });
  }
}
