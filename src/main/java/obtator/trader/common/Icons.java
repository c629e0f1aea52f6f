package obtator.trader.common;

import trader.common.IconProvider;
import trader.common.ResourceIconProvider;

/**
 * The images of the program's dialogs.
 */
public final class Icons {

  public static final IconProvider SSL_DIALOG = new ResourceIconProvider("ssl_dialog");

  private Icons() {
  }
}
