/*
 * Checks each named theme end to end. Installing its Metal theme and then AppLookAndFeel must give
 * buttons and check boxes the program's own delegates, the theme's button background, its dark
 * flag and the shared UIManager entries. A second test checks that setting a theme name switches
 * the pallets, and that an unknown name falls back to the classic pallets while the name is kept
 * as given. The theme name is static state shared across tests, so it is reset to null after all
 * of them.
 */
package obtator.jtscomponents.plaf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class ThemeTest {

  @AfterAll
  static void resetTheme() {
    Theme.setThemeName(null);
  }

  /**
   * As Launcher installs the look and feel: the named theme's Metal theme, then AppLookAndFeel.
   */
  @ParameterizedTest
  @CsvSource({"classic, false, 180, 200, 220", "dark, true, 60, 63, 65", "light, false, 235, 235, 235"})
  void eachThemeGivesTheProgramsDelegatesAndColours(String name, boolean dark, int r, int g, int b)
      throws Exception {
    // The look and feel is installed on the event thread before the components are created,
    // because a Swing component picks its UI delegate in its constructor.
    SwingUtilities.invokeAndWait(() -> {
      try {
        MetalLookAndFeel.setCurrentTheme(Theme.getMetalTheme(name));
        UIManager.setLookAndFeel(AppLookAndFeel.class.getName());
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
      JButton button = new JButton("OK");
      JCheckBox checkBox = new JCheckBox("Remember", true);

      assertInstanceOf(LauncherRoundedButtonUI.class, button.getUI());
      assertInstanceOf(LauncherCheckBoxUI.class, checkBox.getUI());
      // Each CSV row gives that theme's expected button background; for example, classic expects
      // new Color(180, 200, 220).
      assertEquals(new Color(r, g, b), button.getBackground());
      assertEquals(dark, Theme.isDark());
      assertInstanceOf(PalletEffectProvider.class, UIManager.get("FloatingFocus.effectFactory"));
      assertNotNull(UIManager.get("RootPane.titleStyle"));
      // The Button pallet must be the very same secondary pallet object, not an equal copy.
      assertSame(Theme.getCurrentSecondaryPallet(), Theme.getPallet("Button"));
      paint(button, checkBox);
    });
  }

  @Test
  void theNameChoosesThePalletsAndUnknownPalletsAreNull() {
    Theme.setThemeName("dark");
    assertInstanceOf(obtator.jtscomponents.plaf.dark.DarkPrimaryPallet.class, Theme.getCurrentPrimaryPallet());
    Theme.setThemeName("light");
    assertSame(Theme.getCurrentSecondaryPallet(), Theme.getCurrentTertiaryPallet());
    // An unknown name falls back to the classic pallets, but getThemeName still returns it
    // unchanged.
    Theme.setThemeName("no such theme");
    assertInstanceOf(obtator.jtscomponents.plaf.classic.ClassicTheme.class, Theme.getCurrentPrimaryPallet());
    assertEquals("no such theme", Theme.getThemeName());
    // Pallets are looked up by component name, and a name with no pallet gives null rather than a
    // default.
    assertNull(Theme.getPallet("NoSuchComponent"));
  }

  private static void paint(JComponent... components) {
    JPanel panel = new JPanel();
    for (JComponent c : components) {
      panel.add(c);
    }
    // Sizing the panel to its preferred size and laying it out gives the children real bounds, so
    // paint exercises the delegates' drawing. A 0x0 panel would also make the BufferedImage
    // constructor throw.
    panel.setSize(panel.getPreferredSize());
    panel.doLayout();
    BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    panel.paint(g);
    g.dispose();
  }
}
