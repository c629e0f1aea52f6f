/*
 * Wraps the CookbookMode enum, whose MODES array keeps declaration order.
 */
package obtator.trader.common.url;

public class WebRegionMgr {

  /** How the host of a region is looked up. */
  public enum CookbookMode {
    DEFAULT,
    IPV4,
    eTWS,
    eMCOMS;

    /** The modes in the order the login window lists them. */
    public static final CookbookMode[] MODES = values();

    /** The login window offers the modes when the misc URLs say so ("true"). */
    public static boolean resolveCookbookShownFromMiscUrl(String value) {
      // parseBoolean gives true for "true" in any case; null or any other text gives false.
      return Boolean.parseBoolean(value);
    }
  }
}
