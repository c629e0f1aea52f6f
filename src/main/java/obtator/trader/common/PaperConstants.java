/*
 * Holds the login screen's icon providers and two branding texts as shared constants, each made
 * from a resource name or message key when the class is first used. Every screen reads the same
 * instances, so a name changed here changes it for all of them. The private constructor keeps the
 * class a holder of constants only.
 */
package obtator.trader.common;

import obtator.trader.common.tag.LocalizedText;
import trader.common.IconProvider;
import trader.common.ResourceIconProvider;

/**
 * The images of the login screen.
 */
public final class PaperConstants {

  /** The branding mark beside the language button. */
  public static final LocalizedText PRO_LABEL = new LocalizedText("Pro_Label");
  /**
   * Like PRO_LABEL this is a message key, not an image; its text is read in the current locale
   * through getText.
   */
  public static final LocalizedText LITE_LABEL = new LocalizedText("Lite_Label");
  /**
   * Each icon constant below is known only by the resource name it passes to ResourceIconProvider.
   */
  public static final IconProvider POPUP_BUTTON_ICONS = new ResourceIconProvider("popup_button");
  public static final IconProvider USERNAME_ICON = new ResourceIconProvider("username");
  public static final IconProvider PASSWORD_ICON = new ResourceIconProvider("password");
  public static final IconProvider LANGUAGE_SELECTED_ICON = new ResourceIconProvider("language_selected");
  public static final IconProvider EXPAND_ICON = new ResourceIconProvider("expand");
  public static final IconProvider COLLAPSE_ICON = new ResourceIconProvider("collapse");
  public static final IconProvider HELP_ICON = new ResourceIconProvider("help");
  public static final IconProvider INFO_ICON = new ResourceIconProvider("info");
  public static final IconProvider READONLY_ICON = new ResourceIconProvider("readonly");
  /**
   * The keyboard group keeps separate providers for the unselected and selected looks and for
   * shift, special characters and caps lock.
   */
  public static final IconProvider KEYBOARD_UNSELECTED_ICON = new ResourceIconProvider("keyboard_unselected");
  public static final IconProvider KEYBOARD_SELECTED_ICON = new ResourceIconProvider("keyboard_selected");
  public static final IconProvider KEYBOARD_SHIFT_ICON = new ResourceIconProvider("keyboard_shift");
  public static final IconProvider KEYBOARD_SPECIAL_CHAR_ICON = new ResourceIconProvider("keyboard_special_char");
  public static final IconProvider CAPS_LOCK_ICON = new ResourceIconProvider("caps_lock");
  /**
   * Live and paper login backgrounds are separate resources; which one a screen shows is decided
   * by the code that reads them, not here.
   */
  public static final IconProvider LOGIN_LIVE_BACKGROUND = new ResourceIconProvider("login_live_background");
  public static final IconProvider LOGIN_PAPER_BACKGROUND = new ResourceIconProvider("login_paper_background");
  public static final IconProvider LOGIN_LOGO = new ResourceIconProvider("login_logo");
  public static final IconProvider APP_ICON = new ResourceIconProvider("app_icon");
  public static final IconProvider CLOSE_ICON = new ResourceIconProvider("close");
  public static final IconProvider MINIMIZE_ICON = new ResourceIconProvider("minimize");
  public static final IconProvider NO_CONNECTION_ICON = new ResourceIconProvider("no_connection");
  /**
   * The splash group holds several backgrounds, logos and whole-splash variants, white-label ones
   * included; this class makes no choice between them.
   */
  public static final IconProvider SPLASH_BACKGROUND = new ResourceIconProvider("splash_background");
  public static final IconProvider SPLASH_LOGO = new ResourceIconProvider("splash_logo");
  public static final IconProvider SPLASH_BANNER = new ResourceIconProvider("splash_banner");
  public static final IconProvider IBIS_SPLASH = new ResourceIconProvider("ibis_splash");
  public static final IconProvider ALT_SPLASH = new ResourceIconProvider("alt_splash");
  public static final IconProvider WHITE_LABEL_ALT_SPLASH = new ResourceIconProvider("white_label_alt_splash");
  public static final IconProvider WHITE_LABEL_SPLASH = new ResourceIconProvider("white_label_splash");
  public static final IconProvider DEFAULT_SPLASH = new ResourceIconProvider("default_splash");

  private PaperConstants() {
  }
}
