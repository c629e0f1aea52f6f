/*
 * Holds one mutable static flag, on until code turns it off.
 */
package obtator.trader.common.url;

public class UrlSettings {

  /** Whether the address of the connected server is kept in jts.ini. */
  public static boolean enabled = true;
}
