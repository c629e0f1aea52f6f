/*
 * Static icon providers for the login window, each made from a resource name when the class is
 * first used. The class has no instances.
 */
package obtator.trader.common;

import trader.common.IconProvider;
import trader.common.ResourceIconProvider;

/**
 * The images of the login window.
 */
public final class Images {

  public static final IconProvider APP = new ResourceIconProvider("login_logo");
  public static final IconProvider HELP = new ResourceIconProvider("help");
  public static final IconProvider CAPS_LOCK = new ResourceIconProvider("caps_lock");
  public static final IconProvider INFO = new ResourceIconProvider("info");

  private Images() {
  }
}
