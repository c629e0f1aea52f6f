/*
 * Immutable settings object: the constructor stores two int spacings and two line-type constants,
 * and the getters hand them back unchanged for the border to read.
 */
package obtator.jtscomponents.plaf;

/**
 * Spacing and line types of a SmartLineBorder.
 */
public class SmartLineConfig {

  private final int lineSpacing;
  private final int padding;
  private final LauncherSmartLineType.SmartLineConstant horizontalLineType;
  private final LauncherSmartLineType.SmartLineConstant verticalLineType;

  /**
   * Nothing is checked here, so negative spacings and null line types are stored as given and only
   * show up where the border reads them.
   */
  public SmartLineConfig(int lineSpacing, int padding,
      LauncherSmartLineType.SmartLineConstant horizontalLineType,
      LauncherSmartLineType.SmartLineConstant verticalLineType) {
    this.lineSpacing = lineSpacing;
    this.padding = padding;
    this.horizontalLineType = horizontalLineType;
    this.verticalLineType = verticalLineType;
  }

  /** Space between the title and the pane's content, and room for the right-hand line. */
  public int getLineSpacing() {
    return lineSpacing;
  }

  /** Inset on a side where the parent has none. */
  public int getPadding() {
    return padding;
  }

  public LauncherSmartLineType.SmartLineConstant getHorizontalLineType() {
    return horizontalLineType;
  }

  public LauncherSmartLineType.SmartLineConstant getVerticalLineType() {
    return verticalLineType;
  }
}
