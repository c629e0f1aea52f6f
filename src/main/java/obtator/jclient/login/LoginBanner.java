/*
 * Builds a new centered label showing the product name from AppSettings on each call; the private
 * constructor leaves create as the only entry point.
 */
package obtator.jclient.login;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import obtator.jutils.AppSettings;

/**
 * The product's name above the login window's buttons.
 */
public final class LoginBanner {

  private LoginBanner() {
  }

  public static JComponent create() {
    JLabel banner = new JLabel(AppSettings.getProductName(), SwingConstants.CENTER);
    // The font is two points larger than the label's default and is kept as a float size, so 12
    // becomes 14.
    banner.setFont(banner.getFont().deriveFont(banner.getFont().getSize2D() + 2f));
    return banner;
  }
}
