/*
 * Derives one UI scale factor from the screen's DPI, caches it, and applies it to font sizes, icon
 * sizes and whole component trees. getScaleFactor computes the factor on first use and every other
 * method reads through it, while init clears the cache so it is computed again. apply walks a
 * container with FONT_SCALER, which resizes only fonts a component sets itself and not protected
 * ones, together with the title font of any resizable border.
 */
package obtator;

import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JToolTip;

import obtator.trader.common.ComponentUtils;
import obtator.trader.common.traverse.FontResizable;
import obtator.trader.common.traverse.VisitCallback;

/**
 * Scale of the user interface, from the screen resolution (96 dpi is 1.0; never below 1.0).
 */
public final class UiScale {

  private static final int BASE_FONT_SIZE = 12;
  private static final int BASE_ICON_SIZE = 16;
  private static final float BASE_DPI = 96f;

  /**
   * A negative value means the factor is not computed yet; getScaleFactor replaces it on the first
   * call.
   */
  private static float scaleFactor = -1f;

  /**
   * Scales the font a component sets itself (an inherited font is scaled where it is set), and
   * the title font of a border that can be resized.
   */
  private static final VisitCallback FONT_SCALER = (component, parent) -> {
    // A component that inherits its font is skipped, because it follows its parent's already
    // scaled font and would otherwise be scaled twice.
    if (!component.isFontSet() || ComponentUtils.isFontProtected(component)) {
      return;
    }
    final Font font = component.getFont();
    final int size = scale(font.getSize());
    component.setFont(ComponentUtils.deriveFontWithSize(font, size));
    if (component instanceof JComponent && ((JComponent) component).getBorder() instanceof FontResizable) {
      ((FontResizable) ((JComponent) component).getBorder()).setFontSize(size);
    }
  };

  private UiScale() {
  }

  /**
   * Takes the scale from the screen the program starts on.
   */
  public static synchronized void init(String[] args) {
    // Setting -1 forces getScaleFactor to measure the current screen again.
    scaleFactor = -1f;
    getScaleFactor();
  }

  /**
   * Scales the fonts of the container and everything in it, once, when the screen is scaled.
   */
  public static void apply(Container container) {
    // At a factor of exactly 1.0 the tree walk is skipped, because every size would round to
    // itself.
    if (getScaleFactor() != 1f) {
      new DepthVisitor(FONT_SCALER, Integer.MAX_VALUE).visit(container);
    }
  }

  public static synchronized float getScaleFactor() {
    if (scaleFactor < 0) {
      scaleFactor = 1f;
      if (!GraphicsEnvironment.isHeadless()) {
        // Example: a 144 dpi screen gives 1.5, and a 72 dpi screen gives 0.75, which is raised to
        // 1.0. A headless environment stays at 1.0.
        scaleFactor = Math.max(1f, Toolkit.getDefaultToolkit().getScreenResolution() / BASE_DPI);
      }
    }
    return scaleFactor;
  }

  public static int scale(int value) {
    // Rounds to the nearest integer: 12 at a factor of 1.25 gives 15.
    return Math.round(value * getScaleFactor());
  }

  /**
   * Size for an item of the given size whose unscaled size is base: base grows by the scale, and
   * the item keeps its ratio to base.
   */
  public static int scaleSize(int size, int base) {
    // Example at factor 1.5: size 24 with base 16 gives 24 * 24 / 16 = 36. A base of 0 uses plain
    // scaling so the division never divides by zero.
    return base == 0 ? scale(size) : Math.round((float) size * scale(base) / base);
  }

  public static int getBaseFontSize() {
    return BASE_FONT_SIZE;
  }

  public static int getFontSize() {
    return scale(BASE_FONT_SIZE);
  }

  public static int getIconSize() {
    return scale(BASE_ICON_SIZE);
  }

  /** Sets the tool tip's font to the scaled font size. */
  public static void applyToolTip(JToolTip toolTip) {
    // The font is replaced only when its size differs, so repeated calls don't derive a new font
    // each time.
    if (toolTip.getFont() != null && toolTip.getFont().getSize() != getFontSize()) {
      toolTip.setFont(toolTip.getFont().deriveFont((float) getFontSize()));
    }
  }

  /** Null on the normal path. */
  public static Object getGuard() {
    return null;
  }
}
