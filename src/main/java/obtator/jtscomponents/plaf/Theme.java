package obtator.jtscomponents.plaf;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalTheme;

import obtator.jtscomponents.plaf.classic.ClassicDefaults;
import obtator.jtscomponents.plaf.classic.ClassicTertiaryPallet;
import obtator.jtscomponents.plaf.classic.ClassicTheme;
import obtator.jtscomponents.plaf.classic.GraphiteTheme;
import obtator.jtscomponents.plaf.dark.DarkPrimaryPallet;
import obtator.jtscomponents.plaf.dark.DarkSecondaryPallet;
import obtator.jtscomponents.plaf.dark.DarkTertiaryPallet;
import obtator.jtscomponents.plaf.dark.DarkThemeDefinition;
import obtator.jtscomponents.plaf.light.LightPrimaryPallet;
import obtator.jtscomponents.plaf.light.LightSecondaryPallet;
import obtator.jtscomponents.plaf.light.LightThemeDefinition;
import obtator.jutils.AppSettings;
import obtator.jutils.Flags;

/**
 * Handles the coordination of the primary, secondary, and tertiary color pallets throughout the
 * entire GUI (which includes both the look and feel and JTS components).
 */
public final class Theme implements Theme2 {
  /**
   * Cached theme; getTheme rebuilds it lazily from themeName.
   */
  private static Theme2 current = null;
  private static String themeName;

  private final String name;
  private final ThemeSettings primaryPallet;
  private final ThemeSettings secondaryPallet;
  private final ThemeSettings tertiaryPallet;

  /**
   * Returns the primary color pallet for the application look and feel.
   * 
   * @return ThemeSettings
   */

  public ThemeSettings getPrimaryPallet() {
    return primaryPallet;
  }

  /**
   * Returns the secondary color pallet for the application look and feel.
   * 
   * @return ThemeSettings
   */

  public ThemeSettings getSecondaryPallet() {
    return secondaryPallet;
  }
  
  @Override
  public ThemeSettings getTertiaryPallet() {
    return tertiaryPallet;
  }

  /**
   * Returns the name of the theme.
   */
  
  public String getName() {
    return name;
  }

  /**
   * Sets the current theme.
   * 
   * @param theme Theme2
   */

  public static void setTheme(Theme2 theme) {
    // Replaces the cache directly; if it is a Theme whose name differs from themeName, the next
    // getTheme call discards it.
    Theme.current = theme;
  }

  /**
   * Returns the current theme.
   * 
   * @return Theme2
   */

  public static Theme2 getTheme() {
    // Only instances of this class are checked against themeName; any other Theme2 given to
    // setTheme is kept whatever its name.
    if (Theme.current instanceof Theme) {
      if (!Flags.isEqual(Theme.themeName, Theme.current.getName())) {
        Theme.current = null;
      }
    }

    if (Theme.current == null) {
      // A null themeName still yields a theme, one with the classic pallets.
      Theme.current = new Theme(Theme.themeName);
    }

    return Theme.current;
  }

  /**
   * Creates a new Theme.
   * 
   * @param name - the name to assign to the theme
   */
  private Theme(String name) {
    this.name = name;

    if (DARK.equals(this.name)) {
      primaryPallet = new DarkPrimaryPallet();
      secondaryPallet = new DarkSecondaryPallet();
      tertiaryPallet = new DarkTertiaryPallet();
    } else if (LIGHT.equals(this.name)) {
      primaryPallet = new LightPrimaryPallet();
      secondaryPallet = new LightSecondaryPallet();
      // The light theme uses one object as both its secondary and its tertiary pallet.
      tertiaryPallet = secondaryPallet;
    } else {
      primaryPallet = new ClassicTheme();
      secondaryPallet = new GraphiteTheme();
      tertiaryPallet = new ClassicTertiaryPallet();
    }
  }

  /**
   * Returns an activated metal them from the given name.
   * 
   * @return MetalTheme
   */

  public static MetalTheme getMetalTheme(String name) {
    LookAndFeelDefaults definition = null;
    AppSettings[] temp = Guard.settings();
    
    // Must come before the getThemeName calls below, which go through getTheme and so see the new
    // name.
    Theme.setThemeName(name);

    boolean isDark = DARK.equals(Theme.getThemeName());

    if (temp == null) {
      if (isDark) {
        definition = new DarkThemeDefinition();
      } else {
        // From here isDark means the light theme, and it selects LightThemeDefinition below.
        isDark = LIGHT.equals(Theme.getThemeName());
      }
    }
    
    if (definition == null) {
      if (isDark) {
        definition = new LightThemeDefinition();
      } else {
        definition = new ClassicDefaults();
      }
    }

    return new PalletMetalTheme(definition);
  }

  /**
   * Returns the name of the theme.
   * 
   * @return String
   */

  public static String getThemeName() {
    // Goes through getTheme, so calling it may replace the cached theme.
    return Theme.getTheme().getName();
  }

  /**
   * Returns the pallet for the given name. If no pallet is registered under that name, reports it
   * and returns null.
   *
   * @param name The name of the pallet to load
   * @return ThemeSettings The loaded pallet
   */

  public static ThemeSettings getPallet(String name) {
    AppSettings[] temp = Guard.settings();
    // Pallets live in UIDefaults under name + ".pallet"; e.g. "Button" is looked up as
    // "Button.pallet".
    Object pallet = UIManager.get(name + ".pallet");

    if (temp == null) {
      if (pallet instanceof ThemeSettings) {
        return (ThemeSettings) pallet;
      } else {
        // A missing entry or one that is not a ThemeSettings is reported and null is returned, so
        // callers must handle null.
        Flags.warn("There is no IPallet associated with " + name);
      }
    }

    return null;
  }

  /**
   * Returns the current primary pallet as set by the current theme.
   * 
   * @return ThemeSettings
   */

  public static ThemeSettings getCurrentPrimaryPallet() {
    return Theme.getTheme().getPrimaryPallet();
  }

  /**
   * Returns the current secondary pallet as set by the current theme.
   * 
   * @return ThemeSettings
   */

  public static ThemeSettings getCurrentSecondaryPallet() {
    return Theme.getTheme().getSecondaryPallet();
  }
  
  /**
   * Returns the current tertiary pallet as set by the current theme.
   * 
   * @return ThemeSettings
   */

  public static ThemeSettings getCurrentTertiaryPallet() {
    return Theme.getTheme().getTertiaryPallet();
  }
  

  /**
   * Sets the name of the theme.
   * 
   * @param themeName String
   */

  public static void setThemeName(String themeName) {
    // Only records the name; the cached theme is swapped on the next getTheme call.
    Theme.themeName = themeName;
  }

  /**
   * Returns true if the current theme is dark or false if it is not.
   * 
   * @return boolean
   */

  public static final boolean isDark() {
    AppSettings[] temp = Guard.settings();

    Theme2 theme = Theme.getTheme();

    if (theme != null) {
      // Either way the result is whether the current theme's name matches DARK; getTheme never
      // returns null here.
      boolean dark = Flags.isEqual(Theme.DARK, theme.getName());
      if (temp != null) {
        return dark;
      }
      if (dark) {
        return true;
      }
    }

    return false;
  }

}
