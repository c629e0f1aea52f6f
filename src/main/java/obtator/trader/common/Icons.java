/*
 * Static icon providers for dialog images, each built from its resource name when the class loads.
 * The class cannot be instantiated.
 */
package obtator.trader.common;

import trader.common.IconProvider;
import trader.common.ResourceIconProvider;

/**
 * The images of the program's dialogs.
 */
public final class Icons {

  public static final IconProvider SSL_DIALOG = new ResourceIconProvider("ssl_dialog");
  public static final IconProvider INVALID_CHARACTER = new ResourceIconProvider("invalid_character");
  public static final IconProvider INPUT_WARNING = new ResourceIconProvider("input_warning");

  private Icons() {
  }
}
