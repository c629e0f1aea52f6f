/*
 * Adapts a LookAndFeelDefaults definition to Metal's theme API. Each Metal colour and font getter
 * asks the definition for its ColorTheme on every call and wraps the chosen value anew. The values
 * therefore follow the definition's pallet at the moment Metal reads them. When Metal builds its
 * defaults it calls addCustomEntriesToTable, which lets Metal add its own entries first and then
 * has the definition put its groups over them.
 */
package obtator.jtscomponents.plaf;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalTheme;

/**
 * The Metal theme of a theme definition: the Metal colours and fonts come from the definition's
 * theme colours, and the definition adds its own defaults to the look and feel's table.
 */
public class PalletMetalTheme extends MetalTheme {

  private final LookAndFeelDefaults definition;

  public PalletMetalTheme(LookAndFeelDefaults definition) {
    this.definition = definition;
  }

  @Override
  public String getName() {
    String name = Theme.getThemeName();
    // With no theme name set, the theme reports itself as the classic one.
    return name == null ? Theme2.CLASSIC : name;
  }

  @Override
  public void addCustomEntriesToTable(UIDefaults table) {
    super.addCustomEntriesToTable(table);
    // Runs after super, so the definition's keys replace Metal's entries of the same name.
    definition.initDefaults(table);
  }

  private ColorTheme colors() {
    return definition.getColorTheme();
  }

  /**
   * Metal's primary colours come from the outline, focus and selection background colours, and its
   * secondary colours from the shade, disabled and control background colours.
   */
  @Override
  protected ColorUIResource getPrimary1() {
    return new ColorUIResource(colors().getOutlineColor());
  }

  @Override
  protected ColorUIResource getPrimary2() {
    return new ColorUIResource(colors().getFocusColor());
  }

  @Override
  protected ColorUIResource getPrimary3() {
    return new ColorUIResource(colors().getSelectionBackground());
  }

  @Override
  protected ColorUIResource getSecondary1() {
    return new ColorUIResource(colors().getShadeColor());
  }

  @Override
  protected ColorUIResource getSecondary2() {
    return new ColorUIResource(colors().getDisabledColor());
  }

  @Override
  protected ColorUIResource getSecondary3() {
    return new ColorUIResource(colors().getControlBackground());
  }

  /**
   * Metal's black is the pallet's text foreground and its white is the edit background, so neither
   * has to be black or white.
   */
  @Override
  protected ColorUIResource getBlack() {
    return new ColorUIResource(colors().getForeground());
  }

  @Override
  protected ColorUIResource getWhite() {
    return new ColorUIResource(colors().getEditBackground());
  }

  /**
   * Control, system, user and menu text all share the primary font.
   */
  @Override
  public FontUIResource getControlTextFont() {
    return new FontUIResource(colors().getPrimaryFont());
  }

  @Override
  public FontUIResource getSystemTextFont() {
    return new FontUIResource(colors().getPrimaryFont());
  }

  @Override
  public FontUIResource getUserTextFont() {
    return new FontUIResource(colors().getPrimaryFont());
  }

  @Override
  public FontUIResource getMenuTextFont() {
    return new FontUIResource(colors().getPrimaryFont());
  }

  @Override
  public FontUIResource getWindowTitleFont() {
    // Window titles use the bold secondary font; sub text uses the tertiary font, which ColorTheme
    // makes one point smaller.
    return new FontUIResource(colors().getSecondaryFont());
  }

  @Override
  public FontUIResource getSubTextFont() {
    return new FontUIResource(colors().getTertiaryFont());
  }
}
