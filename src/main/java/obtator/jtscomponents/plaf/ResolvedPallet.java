/*
 * Copies every color, font and the dark flag of a source ThemeSettings into final fields at
 * construction. Each color is wrapped in a NamedColor with a short label, and each font in a
 * FontUIResource. Because all values are read once, later changes in the source are not seen.
 * Every getter only returns its stored wrapper, the same instance on every call.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.FontUIResource;

/**
 * <p>
 * Handles the effective application of the pallet colors in the GUI. Wraps every color of the
 * source pallet in a named color and every font in a font resource.
 * </p>
 */

public class ResolvedPallet implements ThemeSettings {
  /**
   * Like every color field below, this is a NamedColor set once in the constructor and never
   * reassigned.
   */
  private final Color foreground;
  private final Color background;
  private final Color selectionForeground;
  private final Color selectionBackground;
  private final Color inactiveForeground;
  private final Color inactiveBackground;
  private final Color disabledForeground;
  private final Color disabledBackground;
  private final Color editForeground;
  private final Color editBackground;
  private final Color editDisabledForeground;
  private final Color editDisabledBackground;
  private final Color lightest;
  private final Color lighter;
  private final Color darker;
  private final Color darkest;
  private final Color veryContrast;
  private final Color contrast;
  private final Color contrastToBackground;
  private final Color inverseContrast;
  private final Color inverseVeryContrast;
  private final Color lowContrastOnLight;
  private final Color outline;
  private final Color focus;
  private final Color error;
  private final Color warning;
  private final Color highlight;
  private final Color shadow;
  /**
   * The three fonts are FontUIResource instances, so Swing treats them as look-and-feel defaults
   * that a look-and-feel install may replace, unlike fonts set by the application.
   */
  private final Font primaryFont;
  private final Font secondaryFont;
  private final Font tertiaryFont;
  /**
   * Copied from source.isDark() at construction, not worked out from the colors.
   */
  private final boolean darkTheme;

  /**
   * Creates a new <code>ResolvedPallet</code>.
   * 
   * @param source the pallet to resolve
   */
  public ResolvedPallet(ThemeSettings source) {
    // Each source getter is called exactly once, in this order; a null source throws
    // NullPointerException here, before any field is set.
    this.foreground = new NamedColor(source.getForeground(), "fg");
    this.background = new NamedColor(source.getBackground(), "bg");
    this.selectionForeground = new NamedColor(source.getSelectionForeground(), "sel.fg");
    this.selectionBackground = new NamedColor(source.getSelectionBackground(), "sel.bg");
    this.inactiveForeground = new NamedColor(source.getInactiveForeground(), "inact.fg");
    this.inactiveBackground = new NamedColor(source.getInactiveBackground(), "inact.bg");
    this.disabledForeground = new NamedColor(source.getDisabledForeground(), "dis.fg");
    this.disabledBackground = new NamedColor(source.getDisabledBackground(), "dis.bg");
    this.editForeground = new NamedColor(source.getEditForeground(), "edit.fg");
    this.editBackground = new NamedColor(source.getEditBackground(), "edit.bg");
    this.editDisabledForeground =
        new NamedColor(source.getEditDisabledForeground(), "edit.dis.gf");
    this.editDisabledBackground =
        new NamedColor(source.getEditDisabledBackground(), "edit.dis.bg");
    this.lightest = new NamedColor(source.getLightest(), "lightest");
    this.lighter = new NamedColor(source.getLighter(), "lighter");
    this.darker = new NamedColor(source.getDarker(), "darker");
    this.darkest = new NamedColor(source.getDarkest(), "darkest");
    this.veryContrast = new NamedColor(source.getVeryContrast(), "veryContrast");
    this.contrast = new NamedColor(source.getContrast(), "contrast");
    this.contrastToBackground =
        new NamedColor(source.getContrastToBackground(), "contrastToBackground");
    this.inverseContrast = new NamedColor(source.getInverseContrast(), "inverseContrast");
    this.inverseVeryContrast =
        new NamedColor(source.getInverseVeryContrast(), "inverseVeryContrast");
    this.lowContrastOnLight =
        new NamedColor(source.getLowContrastOnLight(), "lowContrastOnLight");
    this.outline = new NamedColor(source.getOutline(), "outline");
    this.focus = new NamedColor(source.getFocus(), "focus");
    this.error = new NamedColor(source.getError(), "error");
    this.warning = new NamedColor(source.getWarning(), "warning");
    this.highlight = new NamedColor(source.getHighlight(), "highlight");
    this.shadow = new NamedColor(source.getShadow(), "shadow");
    // FontUIResource copies the source font's attributes into a new font object that carries the
    // UIResource marker.
    this.primaryFont = new FontUIResource(source.getPrimaryFont());
    this.secondaryFont = new FontUIResource(source.getSecondaryFont());
    this.tertiaryFont = new FontUIResource(source.getTertiaryFont());
    // After this line the wrapper holds no reference to the source.
    this.darkTheme = source.isDark();
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getForeground()
   */

  @Override
  public Color getForeground() {
    // Returns the wrapper built in the constructor rather than the source's own color, so each
    // call yields the same instance.
    return foreground;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getBackground()
   */

  @Override
  public Color getBackground() {
    return background;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getSelectionForeground()
   */

  @Override
  public Color getSelectionForeground() {
    return selectionForeground;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getSelectionBackground()
   */

  @Override
  public Color getSelectionBackground() {
    return selectionBackground;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getInactiveForeground()
   */

  @Override
  public Color getInactiveForeground() {
    return inactiveForeground;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getInactiveBackground()
   */

  @Override
  public Color getInactiveBackground() {
    return inactiveBackground;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getDisabledForeground()
   */

  @Override
  public Color getDisabledForeground() {
    return disabledForeground;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getDisabledBackground()
   */

  @Override
  public Color getDisabledBackground() {
    return disabledBackground;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getEditForeground()
   */

  @Override
  public Color getEditForeground() {
    // Returned for enabled editable areas; the disabled counterpart is held separately in
    // editDisabledForeground.
    return editForeground;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getEditBackground()
   */

  @Override
  public Color getEditBackground() {
    return editBackground;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getEditDisabledForeground()
   */

  @Override
  public Color getEditDisabledForeground() {
    // Holds the wrapper built from source.getEditDisabledForeground(), not the enabled edit
    // foreground.
    return editDisabledForeground;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getEditDisabledBackground()
   */

  @Override
  public Color getEditDisabledBackground() {
    return editDisabledBackground;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getLightest()
   */

  @Override
  public Color getLightest() {
    return lightest;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getLighter()
   */

  @Override
  public Color getLighter() {
    return lighter;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getDarker()
   */

  @Override
  public Color getDarker() {
    return darker;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getDarkest()
   */

  @Override
  public Color getDarkest() {
    return darkest;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getVeryContrast()
   */

  @Override
  public Color getVeryContrast() {
    return veryContrast;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getContrast()
   */

  @Override
  public Color getContrast() {
    return contrast;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getContrastToBackground()
   */

  @Override
  public Color getContrastToBackground() {
    return contrastToBackground;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getInverseContrast()
   */

  @Override
  public Color getInverseContrast() {
    return inverseContrast;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getInverseVeryContrast()
   */

  @Override
  public Color getInverseVeryContrast() {
    return inverseVeryContrast;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getLowContrastOnLight()
   */

  @Override
  public Color getLowContrastOnLight() {
    return lowContrastOnLight;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getOutline()
   */

  @Override
  public Color getOutline() {
    // Returns the outline wrapper, which is fixed at construction like every other color here.
    return outline;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getFocus()
   */

  @Override
  public Color getFocus() {
    return focus;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getError()
   */

  @Override
  public Color getError() {
    return error;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getWarning()
   */

  @Override
  public Color getWarning() {
    return warning;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getHighlight()
   */

  @Override
  public Color getHighlight() {
    return highlight;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getShadow()
   */

  @Override
  public Color getShadow() {
    return shadow;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getPrimaryFont()
   */

  @Override
  public Font getPrimaryFont() {
    // Returns the FontUIResource wrapper rather than the source's font object.
    return primaryFont;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getSecondaryFont()
   */

  @Override
  public Font getSecondaryFont() {
    return secondaryFont;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#getTertiaryFont()
   */

  @Override
  public Font getTertiaryFont() {
    return tertiaryFont;
  }

  /**
   * {@inheritDoc}
   *
   * @see obtator.jtscomponents.plaf.ThemeSettings#isDark()
   */

  @Override
  public boolean isDark() {
    // Reports the flag captured at construction, even if the source would now answer differently.
    return darkTheme;
  }
}
