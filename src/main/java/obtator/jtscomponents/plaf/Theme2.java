package obtator.jtscomponents.plaf;

/**
 * <p>
 * Detailed information about the different pallets from which the look and feel components will
 * select their colors, borders, etc. Implementations will be responsible for implementing those
 * color pallets.
 * </p>
 */
public interface Theme2 {

  /**
   * Theme compares against DARK and LIGHT; any other name, including CLASSIC or null, gets the
   * classic pallets.
   */
  static final String DARK = "dark";
  static final String LIGHT = "light";
  static final String CLASSIC = "classic";

  /**
   * Returns the primary color pallet for the application look and feel.
   * 
   * @return ThemeSettings
   */
  ThemeSettings getPrimaryPallet();

  /**
   * Returns the secondary color pallet for the application look and feel.
   * 
   * @return ThemeSettings
   */
  ThemeSettings getSecondaryPallet();
  
  /**
   * Returns the tertiary color pallet for the application look and feel.
   * 
   * @return ThemeSettings
   */
  ThemeSettings getTertiaryPallet();
  
  /**
   * Returns the name of this theme.
   * 
   * @return String
   */
  String getName();
}
