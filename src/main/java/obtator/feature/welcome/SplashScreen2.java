package obtator.feature.welcome;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.autoupdate.InstallerType;
import obtator.ibgconnect.ConnectionState;
import obtator.jclient.context.IApplicationContext;
import obtator.jsetting.JtsIniSettings;
import obtator.jutils.AppSettings;
import obtator.jutils.DownloadListener;
import obtator.jutils.FileUtils;
import obtator.jutils.NamedThread;
import obtator.jutils.ServerUrl;
import obtator.trader.common.PaperConstants;

/**
 * Fetches an optional splash image into the user directory on a background thread and loads it at
 * startup. In quiet mode, bundled images are used when no usable file exists.
 */
public class SplashScreen2 {
    private static final Logger LOG = LogManager.getLogger(SplashScreen2.class);

    private static final String SPLASH_URL_PROPERTY = "jnlp.splashUrl";
    private static final String SPLASH_FILE_NAME = "splash_screen_image";
    /**
     * Images must be taller than this to be used, so at least 100 pixels. In quiet mode they must
     * also be at least 100 pixels wide.
     */
    private static final int SIZE_THRESHOLD = 99;

    private static String overrideUrl;

    public static void setOverrideUrl(String url) {
        overrideUrl = url;
    }


    /**
     * Nothing happens unless noBridge() is true. In quiet mode a resolved URL removes the cached
     * file instead of downloading. Every other case downloads on its own named thread so the
     * caller is not blocked.
     */
    public static void downloadInBackground() {
        boolean quiet = WelcomeScreen.isQuiet();
        if (ConnectionState.noBridge()) {
            String url = resolveSplashUrl();
            boolean urlExists = AppSettings.hasText(url);

            if (quiet && urlExists) {
                removeStaleSplashFile();
                return;
            }

            new NamedThread(new SplashDownloadTask(url), (SplashScreen2.class.getSimpleName() + "-Download")).start();
        }
    }

    /**
     * Returns true only when the download succeeded. In quiet mode the file must also have been
     * updated, so an already current file gives false. Exceptions are logged and give false.
     */
    private static boolean downloadSplashFile(String url) {
        boolean quiet = WelcomeScreen.isQuiet();
        boolean result = false;
        try {
            String filePath = getSplashFilePath();
            DownloadListener listener = new SplashDownloadListener(filePath);
            FileUtils.download(new ServerUrl(url), filePath, listener, FileUtils.DEFAULT_DOWNLOAD_MODE);
            boolean finished = listener.isSuccessful();
            if (quiet) {
                if (!finished) {
                    String debugMessage;
                    // Tells apart a kept older copy from no copy at all.
                    if (new File(filePath).isFile()) {
                        debugMessage = String.format("Unable to update %s, using existing file", filePath);
                    } else {
                        debugMessage = String.format("%s is missing, unable to update", filePath);
                    }
                    LOG.info("Private Splash: " + debugMessage);
                    return result;
                }
                finished = listener.isUpdated();
            }
            result = finished;
        } catch (Exception e) {
            LOG.catching(e);
        }
        return result;
    }

    /**
     * Returns the cached image only if it passes the size check. In quiet mode a missing,
     * unreadable or small file falls back to a bundled image. Otherwise a read failure is logged
     * and null is returned.
     */
    public static Image loadSplashImage(boolean fallbackToOrangeLogo) {
        Image img = null;
        boolean quiet = WelcomeScreen.isQuiet();
        if (ConnectionState.noBridge()) {
            // read from file
            File file = new File(getSplashFilePath());
            if (!quiet || (file.exists())) {
                try {
                    BufferedImage bufImg = ImageIO.read(file);

                    if (!quiet || (bufImg != null)) {
                        // only load when size matches
                        if (bufImg.getHeight() > SIZE_THRESHOLD && (!quiet || bufImg.getWidth() > SIZE_THRESHOLD)) {
                            img = bufImg;
                        }
                    }
                } catch (Exception e) {
                    LOG.error("Cannot read Private Splash Image: " + e.getMessage());
                }
            }
        }

        if (quiet && (img == null)) {
            return getDefaultImage(fallbackToOrangeLogo);
        }

        return img;
    }

    /**
     * IBIS mode always uses its own splash. In quiet mode without the orange fallback, the
     * alternate splash is chosen by white labeling. Otherwise the white-label choice comes from
     * installer labeling in quiet mode and from alwaysTrue outside it.
     */
    private static Image getDefaultImage(boolean fallbackToOrangeLogo) {
        boolean quiet = WelcomeScreen.isQuiet();
        if (AppSettings.getMode() == IApplicationContext.Mode.IBIS) {
            return PaperConstants.IBIS_SPLASH.getImage();
        }

        boolean alwaysTrue = JtsIniSettings.alwaysTrue();
        boolean finalFallbackFlag = alwaysTrue;

        if (quiet) {
            if (alwaysTrue && !fallbackToOrangeLogo) {
                return InstallerType.getInstance().isInstall4jWhiteLabeled() ? PaperConstants.WHITE_LABEL_ALT_SPLASH.getImage()
                        : PaperConstants.ALT_SPLASH.getImage();
            }
            finalFallbackFlag = InstallerType.getInstance().isInstall4jWhiteLabeled();
        }

        return ((finalFallbackFlag)) ? PaperConstants.WHITE_LABEL_SPLASH.getImage() : PaperConstants.DEFAULT_SPLASH.getImage();
    }

    /**
     * In quiet mode a non-empty property is replaced by overrideUrl, which stays null until
     * setOverrideUrl is called. Otherwise the property value is returned unchanged, possibly null.
     */
    private static String resolveSplashUrl() {
        String defaultUrl = readSplashUrlProperty();
        boolean quiet = WelcomeScreen.isQuiet();

        String resultUrl = defaultUrl;
        if (quiet) {
            boolean conditionalUrl = AppSettings.hasText(defaultUrl);
            if (conditionalUrl) {
                resultUrl = overrideUrl;
            }
        }


        return resultUrl;
    }


    private static String readSplashUrlProperty() {
        return System.getProperty(SPLASH_URL_PROPERTY);
    }

    /**
     * Outside demo mode, returns the delete result, or false when there is no file. In demo mode
     * the file is kept and the result is whether it exists.
     */
    private static boolean removeStaleSplashFile() {
        File file = new File(getSplashFilePath());
        boolean demo = WelcomeScreen.isDemo();
        boolean isFile = file.isFile();

        if (!demo) {
            if (isFile) {
                LOG.info("Removing splash_screen_image file from user's directory");
                return file.delete();
            }
            isFile = false;
        }

        return isFile;
    }


    /**
     * The name is appended without a separator, so the user directory string must already end with
     * one.
     */
    private static String getSplashFilePath() {
        return WelcomeScreen.getUserDirectory() + SPLASH_FILE_NAME;
    }

    /**
     * Package entry point used by SplashDownloadTask.
     */
    static boolean startDownload(String splashUrl) {
        return downloadSplashFile(splashUrl);
    }

    static Logger getLogger() {
        return LOG;
    }
}
