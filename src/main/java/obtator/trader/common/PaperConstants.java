package obtator.trader.common;

import trader.common.IconProvider;
import trader.common.ResourceIconProvider;

/**
 * The images of the login screen.
 */
public final class PaperConstants {

  public static final IconProvider POPUP_BUTTON_ICONS = new ResourceIconProvider("popup_button");
  public static final IconProvider USERNAME_ICON = new ResourceIconProvider("username");
  public static final IconProvider PASSWORD_ICON = new ResourceIconProvider("password");
  public static final IconProvider LANGUAGE_SELECTED_ICON = new ResourceIconProvider("language_selected");
  public static final IconProvider EXPAND_ICON = new ResourceIconProvider("expand");
  public static final IconProvider COLLAPSE_ICON = new ResourceIconProvider("collapse");
  public static final IconProvider HELP_ICON = new ResourceIconProvider("help");
  public static final IconProvider INFO_ICON = new ResourceIconProvider("info");
  public static final IconProvider READONLY_ICON = new ResourceIconProvider("readonly");
  public static final IconProvider KEYBOARD_UNSELECTED_ICON = new ResourceIconProvider("keyboard_unselected");
  public static final IconProvider KEYBOARD_SELECTED_ICON = new ResourceIconProvider("keyboard_selected");
  public static final IconProvider KEYBOARD_SHIFT_ICON = new ResourceIconProvider("keyboard_shift");
  public static final IconProvider KEYBOARD_SPECIAL_CHAR_ICON = new ResourceIconProvider("keyboard_special_char");
  public static final IconProvider CAPS_LOCK_ICON = new ResourceIconProvider("caps_lock");
  public static final IconProvider LOGIN_LIVE_BACKGROUND = new ResourceIconProvider("login_live_background");
  public static final IconProvider LOGIN_PAPER_BACKGROUND = new ResourceIconProvider("login_paper_background");
  public static final IconProvider LOGIN_LOGO = new ResourceIconProvider("login_logo");

  private PaperConstants() {
  }
}
