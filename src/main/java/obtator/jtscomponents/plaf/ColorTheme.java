/*
 * Maps the role colours of ThemeSettings onto a set of abstract theme colours that each concrete
 * theme supplies. Every role getter returns one theme colour, so several roles share a colour; the
 * shade colour, for example, serves disabled foreground, edit disabled foreground, darker and low
 * contrast on light. A subclass changes a role by overriding that role's getter. The three fonts
 * are built anew on each call from the Dialog family at UiScale's font size.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.FontUIResource;

import obtator.UiScale;

/**
 * A pallet described by its theme colours. The pallet colours of {@link ThemeSettings} are taken
 * from the theme colours by role; a subclass may give a role its own colour.
 */
public abstract class ColorTheme implements ThemeSettings {

  public static final Color DEFAULT_BASE_COLOR = new Color(212, 208, 200);
  public static final Color DEFAULT_FOCUS_COLOR = new Color(255, 255, 204);

  public abstract Color getDarkShadow();

  public abstract Color getLight();

  public abstract Color getErrorColor();

  public abstract Color getWarningColor();

  public abstract Color getLightControlColor();

  public abstract Color getPaperColor();

  public abstract Color getControlBackground();

  public abstract Color getGradientColor();

  public abstract Color getSecondarySelectionBackground();

  public abstract Color getBaseColor();

  public abstract Color getTextColor();

  public abstract Color getFocusColor();

  public abstract Color getFocusTextColor();

  public abstract Color getBorderColor();

  public abstract Color getShadeColor();

  public abstract Color getLightGrayColor();

  public abstract Color getBlack();

  public abstract Color getWhite();

  public abstract Color getDarkGrayColor();

  public abstract Color getDisabledColor();

  public abstract Color getOutlineColor();

  public abstract Color getGridColor();

  public abstract Color getToolTipBackground();

  /**
   * The background role is the control background, not the base colour.
   */
  @Override
  public Color getBackground() {
    return getControlBackground();
  }

  @Override
  public Color getSelectionForeground() {
    return getFocusTextColor();
  }

  @Override
  public Color getInactiveBackground() {
    return getLightControlColor();
  }

  @Override
  public Color getDisabledForeground() {
    return getShadeColor();
  }

  @Override
  public Color getDisabledBackground() {
    return getDisabledColor();
  }

  @Override
  public Color getEditForeground() {
    return getTextColor();
  }

  /**
   * Editable fields take the white theme colour as their background, so a dark theme darkens its
   * fields by returning a dark colour from getWhite.
   */
  @Override
  public Color getEditBackground() {
    return getWhite();
  }

  @Override
  public Color getEditDisabledForeground() {
    return getShadeColor();
  }

  @Override
  public Color getEditDisabledBackground() {
    return getLightControlColor();
  }

  /**
   * getWhite also serves lightest and inverse very contrast, so changing it changes all of these
   * roles together.
   */
  @Override
  public Color getLightest() {
    return getWhite();
  }

  @Override
  public Color getLighter() {
    return getLightGrayColor();
  }

  @Override
  public Color getDarker() {
    return getShadeColor();
  }

  @Override
  public Color getDarkest() {
    return getDarkGrayColor();
  }

  @Override
  public Color getVeryContrast() {
    return getBlack();
  }

  /**
   * The contrast role and the darkest role share the dark grey colour.
   */
  @Override
  public Color getContrast() {
    return getDarkGrayColor();
  }

  @Override
  public Color getContrastToBackground() {
    return getTextColor();
  }

  @Override
  public Color getInverseContrast() {
    return getLightGrayColor();
  }

  @Override
  public Color getInverseVeryContrast() {
    return getWhite();
  }

  @Override
  public Color getLowContrastOnLight() {
    return getShadeColor();
  }

  @Override
  public Color getOutline() {
    return getOutlineColor();
  }

  @Override
  public Color getFocus() {
    return getFocusColor();
  }

  @Override
  public Color getError() {
    return getErrorColor();
  }

  @Override
  public Color getWarning() {
    return getWarningColor();
  }

  /**
   * FontUIResource marks the font as a look-and-feel value, so Swing replaces it on the next UI
   * update instead of keeping it as a font the user set.
   */
  @Override
  public Font getPrimaryFont() {
    return new FontUIResource(Font.DIALOG, Font.PLAIN, UiScale.getFontSize());
  }

  @Override
  public Font getSecondaryFont() {
    return new FontUIResource(Font.DIALOG, Font.BOLD, UiScale.getFontSize());
  }

  @Override
  public Font getTertiaryFont() {
    // One point smaller than the other two fonts: at font size 12 this gives 11.
    return new FontUIResource(Font.DIALOG, Font.PLAIN, UiScale.getFontSize() - 1);
  }
}
