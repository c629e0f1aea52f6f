/*
 * Concrete ColorTheme for the light look, with one static Color per overridden getter. Unlike the
 * dark primary pallet it overrides none of the edit, inactive-background, disabled-background,
 * lightest-to-darkest or contrast getters, so those come from ColorTheme. LightSecondaryPallet
 * changes only the control background.
 */
package obtator.jtscomponents.plaf.light;

import java.awt.Color;

import obtator.jtscomponents.plaf.ColorTheme;

/**
 * Primary pallet of the light theme: dark text on near-white, blue focus.
 */
public class LightPrimaryPallet extends ColorTheme {

  /**
   * foreground and textColor share (34,34,34).
   */
  private static final Color foreground = new Color(34, 34, 34);
  private static final Color selectionBackground = new Color(204, 228, 243);
  /**
   * inactiveForeground and shadeColor share a grey of 153.
   */
  private static final Color inactiveForeground = new Color(153, 153, 153);
  /**
   * highlight and white are both pure white here, unlike the dark pallet, whose white is a light
   * grey.
   */
  private static final Color highlight = new Color(255, 255, 255);
  private static final Color shadow = new Color(170, 170, 170);
  private static final Color darkShadow = new Color(120, 120, 120);
  /**
   * light and paperColor share (250,250,250), just above the control background of 245.
   */
  private static final Color light = new Color(250, 250, 250);
  private static final Color errorColor = new Color(204, 0, 0);
  private static final Color warningColor = new Color(255, 204, 0);
  private static final Color lightControlColor = new Color(235, 235, 235);
  private static final Color paperColor = new Color(250, 250, 250);
  private static final Color controlBackground = new Color(245, 245, 245);
  private static final Color gradientColor = new Color(230, 230, 230);
  private static final Color secondarySelectionBackground = new Color(229, 241, 249);
  private static final Color baseColor = new Color(238, 238, 238);
  private static final Color textColor = new Color(34, 34, 34);
  private static final Color focusColor = new Color(6, 123, 196);
  /**
   * Black here, where the dark pallet uses white.
   */
  private static final Color focusTextColor = new Color(0, 0, 0);
  private static final Color borderColor = new Color(204, 204, 204);
  private static final Color shadeColor = new Color(153, 153, 153);
  /**
   * lightGrayColor and gridColor share (221,221,221).
   */
  private static final Color lightGrayColor = new Color(221, 221, 221);
  private static final Color black = new Color(0, 0, 0);
  private static final Color white = new Color(255, 255, 255);
  private static final Color darkGrayColor = new Color(102, 102, 102);
  private static final Color disabledColor = new Color(224, 224, 224);
  private static final Color outlineColor = new Color(180, 180, 180);
  private static final Color gridColor = new Color(221, 221, 221);
  /**
   * White with a lower blue channel, giving a pale tint.
   */
  private static final Color toolTipBackground = new Color(255, 255, 225);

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

  /**
   * Always false, and LightSecondaryPallet does not override it.
   */
  @Override
  public boolean isDark() {
    return false;
  }
}
