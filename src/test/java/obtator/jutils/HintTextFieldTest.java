/*
 * Checks that a hint is painted only while the field's text is blank, by rendering the same field
 * with and without a hint and comparing the pixels.
 */
package obtator.jutils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class HintTextFieldTest {

  private static int[] render(String text, String hint) {
    HintTextField field = new HintTextField(null, text, 20, hint);
    field.setSize(200, 24);
    BufferedImage image = new BufferedImage(200, 24, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    field.paint(g);
    g.dispose();
    return image.getRGB(0, 0, 200, 24, null, 0, 200);
  }

  @Test
  void hintShowsOnlyWhileTheFieldIsBlank() {
    assertFalse(Arrays.equals(render("", null), render("", "User name")));
    // A single space still counts as blank, so text made only of whitespace shows the hint too.
    assertFalse(Arrays.equals(render(" ", null), render(" ", "User name")));
    // With real text, adding a hint must change no pixel.
    assertArrayEquals(render("joe", null), render("joe", "User name"));
  }
}
