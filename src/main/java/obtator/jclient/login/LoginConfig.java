/*
 * Runs the launcher's start-up in a fixed order. First it points SettingsHolder at the argument
 * directory, then records the original jts.ini name and switches to a directory saved in that
 * jts.ini. Only then does it build the StandaloneLoginSettings, whose constructor reads jts.ini
 * from the final directory. The settings object is published through both LoginSupport and
 * SettingsHolder before the time zone, locale and region are derived from it. The ready flag is
 * separate volatile state that setReady and isReady share across threads.
 */
package obtator.jclient.login;

import java.io.File;
import java.util.Properties;

import obtator.feature.configure.language.LocaleManager;
import obtator.jsetting.JtsIniSettings;
import obtator.jsetting.SettingsHolder;
import obtator.jutils.TextUtils;
import obtator.trader.common.url.RegionManager;

/**
 * Reads the launcher's arguments: {@code <settings directory> [user [host]]}.
 */
public class LoginConfig {

  private static volatile boolean ready;

  /**
   * Makes the first argument the settings directory (created if missing) and reads the login
   * settings from it.
   */
  public static LoginParams parse(String[] args) {
    // With no arguments the settings directory stays as SettingsHolder already had it, and user
    // and host come out null.
    if (args.length > 0) {
      // Making the path absolute resolves a relative argument against the working directory at
      // start-up.
      File dir = new File(args[0]);
      dir.mkdirs();
      SettingsHolder.setDir(dir.getAbsolutePath());
    }
    // The settings file started with stays the original one; the settings directory picked on the
    // window ([Communication] SettingsDir there) is the one the settings are read from.
    JtsIniSettings.storeOriginalFileName();
    // This is read from the jts.ini of the directory just set; a null or empty value keeps that
    // directory.
    String picked = JtsIniSettings.getSingleValue(JtsIniSettings.COMMUNICATION, JtsIniSettings.SETTINGS_DIR, null);
    if (picked != null && !picked.isEmpty()) {
      SettingsHolder.setDir(picked);
    }
    // Plain arguments count as arg1 (the directory), arg2 (user) and arg3 (host).
    Properties arguments = TextUtils.toProperties(args, "arg");
    String user = arguments.getProperty("arg2");
    String host = arguments.getProperty("arg3");
    // The settings are created only after the directory is final, because the constructor reads
    // the peer, the profile and the recent users from that directory's jts.ini.
    LoginSettings settings = new StandaloneLoginSettings();
    LoginSupport.getInstance().setSettings(settings);
    SettingsHolder.setLoginContext(settings);
    // The saved time zone is the default one before the window shows it.
    LoginDefaults.apply(settings);
    // "key=value" arguments reach the login context (e.g. Locale, the base URL of locales.jar)
    // and pick the startup locale (locale=de).
    arguments.stringPropertyNames().forEach(key -> settings.setValue(key, arguments.getProperty(key)));
    LocaleManager.updateLocales();
    JtsIniSettings ini = new JtsIniSettings();
    // initLocale gets the jts.ini loaded from the final directory together with the argument
    // properties.
    LocaleManager.initLocale(ini.loadFile(JtsIniSettings.getFilePath()), ini, arguments);
    // The region follows jts.ini, else the login server's host.
    RegionManager.getInstance().resolveRegion(settings, null);
    // For example, the arguments {"dir", "bob"} give user bob and a null host.
    return new LoginParams(user, host, settings);
  }

  /** True once the jars are in place and a login may start. */
  public static boolean isReady() {
    return ready;
  }

  public static void setReady(boolean value) {
    ready = value;
  }
}
