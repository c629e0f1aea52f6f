/*
 * Entry point of the launcher. main sets up security, parses login parameters, runs
 * AutoUpdateTask, then verifies or downloads jars, works out credentials and SSL need, and hands a
 * MainWindowOpener wrapped in a NotifyingRunnable to MiscUrls.requestMiscUrls. It then waits on
 * that runnable's done flag before logging the build timestamp. The look-and-feel setup and the
 * logger are shared with AutoUpdateTask through package-private methods.
 */
package jclient;

import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import mivalia.DontObfuscate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.download.LauncherDownloader;
import obtator.jclient.login.LoginConfig;
import obtator.jclient.login.LoginParams;
import obtator.jclient.login.LoginUtils;
import obtator.jclient.login.UserCredentials;
import obtator.jsetting.JtsIniSettings;
import obtator.jtscomponents.plaf.AppLookAndFeel;
import obtator.jtscomponents.plaf.Theme;
import obtator.jutils.AppSettings;
import obtator.jutils.logging.config.LogConfig;
import obtator.security.SecuritySetup;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.url.MiscUrls;

public class Launcher implements DontObfuscate {
    private static final Logger LOG;
    
    static {
        // Logging is reconfigured before the logger is fetched, so LOG is created under the new
        // configuration.
        LogConfig.reconfigure();
        LOG = LogManager.getLogger( Launcher.class);
    }

  public static void main(String[] args) {
    // ClientEnvironment sets its flag to true when first loaded, so this is false unless the flag
    // was cleared earlier; true skips the argument check, security install and JavaFX setup.
    final boolean debugMode = ClientEnvironment.isNotInitialized();

    if( !debugMode) {
      if (args.length < 1) {
        LOG.info("Usage: java -cp <required jar files> " + Launcher.class.getName() + " <srcDir>");
        System.exit(0);
      }
      SecuritySetup.prepare();
      SecuritySetup.install();
      ComponentUtils.initJavaFx();
    }

    final LoginParams loginParams = LoginConfig.parse(args);

    final AtomicBoolean autoUpdateFailed = new AtomicBoolean(false);

    SecuritySetup.start();
    AppSettings.runAndWait(new AutoUpdateTask(args, autoUpdateFailed));

    // Only a failed update outside debug mode verifies the jars already present; debug mode, or an
    // update that succeeded or was skipped, downloads them.
    if( !debugMode && autoUpdateFailed.get()) {
      LOG.warn("Downloading jars is disabled.");
      LauncherDownloader.verifyJars();
    } else {
      if( debugMode) {
        AppSettings.handleArgs(new String[2]);
      }
      LauncherDownloader.downloadJars();      
    }
    
    LoginConfig.setReady(true);
    final UserCredentials userCredentials = LoginUtils.getCredentials(loginParams.getUser(), loginParams.getHost());
    boolean needSsl = LoginUtils.isSslRequired(loginParams.getUser(), loginParams.getHost());

    final MainWindowOpener showMainWindow = new MainWindowOpener(loginParams, userCredentials, needSsl);

    final Object waiter = new Object();
    final NotifyingRunnable notifier = new NotifyingRunnable( showMainWindow, waiter);
    MiscUrls.requestMiscUrls(notifier);

    synchronized (waiter) {
      try {
        // waiting until the main window runnable has run; the callback may already have run
        // (the server could not be reached), so the flag is checked before waiting
        while (!notifier.done) {
          waiter.wait();
        }
      } catch (InterruptedException e) {
        // An interrupt ends the wait early; main then logs the timestamp and returns.
        LOG.error("Failed launcher connection waiting.", e);
      }
    }

    LOG.info("Launcher created @ " + getBuildTimestamp());
  }

  /**
   * Sets only the theme: the palette name from the ini file becomes the theme name that
   * applyLookAndFeel reads right after.
   */
  public static void applyLanguageSettings() {
    final String fileName = JtsIniSettings.getFilePath();
    final String colorPalletName = JtsIniSettings.getColorPalletName(fileName);
    Theme.setThemeName(colorPalletName);
  }

  private static void applyLookAndFeel() {
    applyLanguageSettings();

    try {
      // The metal theme is set before the look and feel is installed; any Throwable, errors
      // included, falls back to the system look and feel.
      MetalLookAndFeel.setCurrentTheme(Theme.getMetalTheme(Theme.getThemeName()));
      javax.swing.UIManager.setLookAndFeel(AppLookAndFeel.class.getName());

    } catch (Throwable e) {
      try {
        javax.swing.UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (Exception e1) {
        LOG.error("Exception occurred", e1);
      }
    }
  }

  private static String getBuildTimestamp() {
    boolean initialized = ClientEnvironment.isInitialized();
    try {
      Properties properties = new Properties();
      InputStream stream = Launcher.class.getClassLoader().getResourceAsStream("BUILD-INF/properties");
      if (stream != null) {
        properties.load(stream);
        Object result = properties.get("Created-Timestamp");
        stream.close();
        // A missing Created-Timestamp gives "no-timestamp" only while the flag is set.
        if (initialized && result == null) {
          return "no-timestamp";
        }
        return result.toString();
      } else {
        return "Unable to locate launcher properties file";
      }
    } catch (Exception e) {
      // Any failure is logged and returned as text, so the caller always has a string to log.
      LOG.error("Error while reading launcher properites = " + e);
      return e.toString();
    }
  }

  /**
   * Package-private entry used by AutoUpdateTask to install the look and feel.
   */
  static void initLookAndFeel() {
    applyLookAndFeel();
  }

  static Logger getLogger() {
    return LOG;
  }
}
