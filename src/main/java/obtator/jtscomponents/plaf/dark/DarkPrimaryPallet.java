/*
 * Concrete ColorTheme for the dark look: each getter returns one static Color constant, so every
 * instance and subclass shares the same objects. The secondary and tertiary dark pallets override
 * only getControlBackground, so every other colour here applies to all three. Because Color
 * objects cannot change after creation, sharing these constants keeps each pallet's values fixed.
 */
package obtator.jtscomponents.plaf.dark;

import java.awt.Color;

import obtator.jtscomponents.plaf.ColorTheme;

/**
 * Primary pallet of the dark theme: light text on dark grey.
 */
public class DarkPrimaryPallet extends ColorTheme {

  private static final Color foreground = new Color(187, 187, 187);
  private static final Color selectionBackground = new Color(75, 110, 175);
  private static final Color inactiveForeground = new Color(128, 128, 128);
  private static final Color highlight = new Color(85, 88, 90);
  private static final Color shadow = new Color(30, 30, 30);
  private static final Color darkShadow = new Color(20, 20, 20);
  private static final Color light = new Color(70, 73, 75);
  private static final Color errorColor = new Color(204, 60, 60);
  private static final Color warningColor = new Color(200, 160, 40);
  /**
   * Same value as the control background of DarkSecondaryPallet.
   */
  private static final Color lightControlColor = new Color(69, 73, 74);
  private static final Color paperColor = new Color(50, 50, 50);
  private static final Color controlBackground = new Color(60, 63, 65);
  /**
   * Same value as the control background of DarkTertiaryPallet.
   */
  private static final Color gradientColor = new Color(49, 51, 53);
  private static final Color secondarySelectionBackground = new Color(13, 41, 62);
  /**
   * Same value as controlBackground, but the two getters are separate, so overriding one does not
   * change the other.
   */
  private static final Color baseColor = new Color(60, 63, 65);
  /**
   * textColor and contrast share this value, a little lighter than foreground.
   */
  private static final Color textColor = new Color(200, 200, 200);
  private static final Color focusColor = new Color(70, 130, 180);
  private static final Color focusTextColor = new Color(255, 255, 255);
  private static final Color borderColor = new Color(85, 85, 85);
  private static final Color shadeColor = new Color(110, 110, 110);
  private static final Color lightGrayColor = new Color(150, 150, 150);
  private static final Color black = new Color(0, 0, 0);
  /**
   * Not pure white: getWhite answers a light grey of 230 in each channel in this pallet.
   */
  private static final Color white = new Color(230, 230, 230);
  /**
   * darkGrayColor and editBackground share (43,43,43), the same value DarkThemeDefinition uses for
   * its modern background.
   */
  private static final Color darkGrayColor = new Color(43, 43, 43);
  private static final Color disabledColor = new Color(80, 80, 80);
  private static final Color outlineColor = new Color(100, 100, 100);
  private static final Color gridColor = new Color(80, 80, 80);
  private static final Color toolTipBackground = new Color(75, 77, 77);
  private static final Color editBackground = new Color(43, 43, 43);
  /**
   * The edit-disabled and inactive backgrounds sit between the edit background and the control
   * background.
   */
  private static final Color editDisabledBackground = new Color(55, 55, 55);
  private static final Color inactiveBackground = new Color(55, 57, 59);
  private static final Color disabledBackground = new Color(70, 70, 70);
  /**
   * Each channel falls step by step from lightest through lighter and darker to darkest; lightest
   * has the same value as highlight.
   */
  private static final Color lightest = new Color(85, 88, 90);
  private static final Color lighter = new Color(75, 78, 80);
  private static final Color darker = new Color(50, 52, 54);
  private static final Color darkest = new Color(35, 35, 35);
  /**
   * veryContrast and focusTextColor are both pure white, and black and inverseVeryContrast are
   * both pure black.
   */
  private static final Color veryContrast = new Color(255, 255, 255);
  private static final Color contrast = new Color(200, 200, 200);
  private static final Color inverseContrast = new Color(60, 60, 60);
  private static final Color inverseVeryContrast = new Color(0, 0, 0);

  @Override
  public Color getForeground() {
    return foreground;
  }

  @Override
  public Color getSelectionBackground() {
    return selectionBackground;
  }

  @Override
  public Color getInactiveForeground() {
    return inactiveForeground;
  }

  @Override
  public Color getHighlight() {
    return highlight;
  }

  @Override
  public Color getShadow() {
    return shadow;
  }

  @Override
  public Color getDarkShadow() {
    return darkShadow;
  }

  @Override
  public Color getLight() {
    return light;
  }

  @Override
  public Color getErrorColor() {
    return errorColor;
  }

  @Override
  public Color getWarningColor() {
    return warningColor;
  }

  @Override
  public Color getLightControlColor() {
    return lightControlColor;
  }

  @Override
  public Color getPaperColor() {
    return paperColor;
  }

  @Override
  public Color getControlBackground() {
    return controlBackground;
  }

  @Override
  public Color getGradientColor() {
    return gradientColor;
  }

  @Override
  public Color getSecondarySelectionBackground() {
    return secondarySelectionBackground;
  }

  @Override
  public Color getBaseColor() {
    return baseColor;
  }

  @Override
  public Color getTextColor() {
    return textColor;
  }

  @Override
  public Color getFocusColor() {
    return focusColor;
  }

  @Override
  public Color getFocusTextColor() {
    return focusTextColor;
  }

  @Override
  public Color getBorderColor() {
    return borderColor;
  }

  @Override
  public Color getShadeColor() {
    return shadeColor;
  }

  @Override
  public Color getLightGrayColor() {
    return lightGrayColor;
  }

  @Override
  public Color getBlack() {
    return black;
  }

  @Override
  public Color getWhite() {
    return white;
  }

  @Override
  public Color getDarkGrayColor() {
    return darkGrayColor;
  }

  @Override
  public Color getDisabledColor() {
    return disabledColor;
  }

  @Override
  public Color getOutlineColor() {
    return outlineColor;
  }

  @Override
  public Color getGridColor() {
    return gridColor;
  }

  @Override
  public Color getToolTipBackground() {
    return toolTipBackground;
  }

  @Override
  public Color getEditBackground() {
    return editBackground;
  }

  @Override
  public Color getEditDisabledBackground() {
    return editDisabledBackground;
  }

  @Override
  public Color getInactiveBackground() {
    return inactiveBackground;
  }

  @Override
  public Color getDisabledBackground() {
    return disabledBackground;
  }

  @Override
  public Color getLightest() {
    return lightest;
  }

  @Override
  public Color getLighter() {
    return lighter;
  }

  @Override
  public Color getDarker() {
    return darker;
  }

  @Override
  public Color getDarkest() {
    return darkest;
  }

  @Override
  public Color getVeryContrast() {
    return veryContrast;
  }

  @Override
  public Color getContrast() {
    return contrast;
  }

  @Override
  public Color getInverseContrast() {
    return inverseContrast;
  }

  @Override
  public Color getInverseVeryContrast() {
    return inverseVeryContrast;
  }

  /**
   * Always true, and neither subclass overrides it.
   */
  @Override
  public boolean isDark() {
    return true;
  }
}
