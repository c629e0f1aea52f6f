/*
 * Checks the modern styler's button and switch styling. Each apply method must give its button the
 * expected delegate, border and size class, and the border must grow with the font.
 * resizeToContent must widen a preferred size that is too narrow, and the on-off check box must
 * toggle and draw its two states differently. The look and feel is installed once before all
 * tests, so every button is created under the program's defaults.
 */
package obtator.jtscomponents.plaf.modern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LauncherModernStylerTest {

  /**
   * JUnit creates a new test instance for each test method by default, so each test gets a fresh
   * styler.
   */
  private final LauncherModernStyler styler = new LauncherModernStyler();

  @BeforeAll
  static void installTheLookAndFeel() throws Exception {
    // The Metal theme is set before the look and feel so that the installed defaults use it.
    javax.swing.plaf.metal.MetalLookAndFeel.setCurrentTheme(obtator.jtscomponents.plaf.Theme.getMetalTheme(null));
    javax.swing.UIManager.setLookAndFeel(obtator.jtscomponents.plaf.AppLookAndFeel.class.getName());
  }

  @Test
  void buttonsTakeTheBorderAndShapeOfTheirStyleAndSize() {
    JButton primary = new JButton("Log In");
    JButton link = new JButton("Forgot password?");
    JButton small = new JButton("English");
    styler.applyDefault(primary);
    styler.applyBorderless(link);
    styler.applySmallWithBorder(small);

    assertInstanceOf(LauncherModernRoundedButtonUI.class, primary.getUI());
    assertInstanceOf(CompoundBorder.class, primary.getBorder());
    // The outside of the compound border must be the modern button border; the inside border is
    // not checked.
    assertInstanceOf(ModernButtonBorder.class, ((CompoundBorder) primary.getBorder()).getOutsideBorder());
    assertInstanceOf(EmptyBorder.class, link.getBorder());
    assertEquals(ModernUIUtils.ButtonSize.SMALL, ModernUIUtils.getButtonSize(small));
    // A small bordered button is expected to have a left inset of 15 pixels.
    assertEquals(15, small.getBorder().getBorderInsets(small).left);
    // a larger font gives larger insets
    int before = primary.getInsets().top;
    primary.setFont(primary.getFont().deriveFont(30f));
    // updateBorder is called after setFont so the insets are recomputed from the new 30-point font
    // before they are compared.
    ModernUIUtils.updateBorder(primary);
    assertTrue(primary.getInsets().top > before);

    JButton wide = new JButton("a label far wider than the button");
    wide.setPreferredSize(new java.awt.Dimension(10, 20));
    // resizeToContent must widen the preferred size to fit the label while keeping the set height
    // of 20.
    ModernUIUtils.resizeToContent(wide);
    assertTrue(wide.getPreferredSize().width > 10);
    assertEquals(20, wide.getPreferredSize().height);

    paint(primary, link, small);
  }

  @Test
  void onOffSwitchTogglesAndShowsItsState() {
    Font font = new Font(Font.DIALOG, Font.PLAIN, 14);
    JCheckBox box = styler.createCheckBox(font);
    assertFalse(box.isSelected());
    box.doClick();
    assertTrue(box.isSelected());

    Icon off = box.getIcon();
    Icon on = box.getSelectedIcon();
    // With this 14-point font, the selected icon is expected to be 28 by 14 pixels.
    assertEquals(28, on.getIconWidth());
    assertEquals(14, on.getIconHeight());
    // Both icons are painted the same way and their pixel lists compared. The lists are boxed so
    // that assertNotEquals compares contents rather than array identity.
    assertNotEquals(pixels(off, box), pixels(on, box));
  }

  private static int[] pixelsOf(BufferedImage image) {
    return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
  }

  private static java.util.List<Integer> pixels(Icon icon, JComponent c) {
    BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    icon.paintIcon(c, g, 0, 0);
    g.dispose();
    return java.util.Arrays.stream(pixelsOf(image)).boxed().collect(java.util.stream.Collectors.toList());
  }

  private static void paint(JComponent... components) {
    for (JComponent c : components) {
      // Each component is sized to its preferred size before painting, because a zero size would
      // make the BufferedImage constructor throw.
      c.setSize(c.getPreferredSize());
      BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = image.createGraphics();
      c.paint(g);
      g.dispose();
    }
  }
}
