/*
 * Builds a JarFileManager from the internal and third-party jar lists in the client environment.
 * downloadJars then fetches what the manager reports as outdated, and verifyJars only prints the
 * status without downloading. Both end by creating the class loader over the jars. The jars
 * directory is created before the manager is filled.
 */
package obtator.download;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jclient.ClientEnvironment;
import obtator.download.util.DownloadErrorEvent;
import obtator.download.util.DownloadSession;
import obtator.download.util.DownloadSettings;
import obtator.download.util.DownloadableFile;
import obtator.download.util.JarFileManager;
import obtator.jutils.AppSettings;
import obtator.jutils.ServerUrl;

/**
 * Brings the jars named by the {@code internalJars} and {@code thirdPartyJars} properties up to
 * date in {@code <installDir>/jars} and loads them.
 */
public class LauncherDownloader {
    private static final Logger logger = LogManager.getLogger(LauncherDownloader.class);

    /**
     * Downloads the missing and outdated jars, then loads the jars.
     */
    public static void downloadJars() {
        final JarFileManager manager = createJarFileManager(false);
        final List<DownloadableFile> outdated = manager.getOutdatedFiles();
        if (!outdated.isEmpty()) {
            // The read time-out and the connect time-out both use the same default server
            // time-out.
            final DownloadSession session = new DownloadSession(outdated, new DownloadSettings(ServerUrl.DEFAULT_TIMEOUT_MS, ServerUrl.DEFAULT_TIMEOUT_MS));
            try {
                // download blocks until the session's thread has finished. A failed file does not
                // stop the others; each failure is only logged, and loading still follows.
                for (final DownloadErrorEvent event : session.download()) {
                    logger.error("Unable to download '{}'.", event.getFile().getRemoteUrl());
                }
            }
            catch (InterruptedException ex) {
                logger.error("Jar download was interrupted.");
                // Restores the interrupt flag so callers further up can still see it, and the jars
                // are still loaded afterwards.
                Thread.currentThread().interrupt();
            }
        }
        loadJars(manager);
    }

    /**
     * Loads the jars that are there, without downloading, and reports the missing or wrong ones.
     */
    public static void verifyJars() {
        final JarFileManager manager = createJarFileManager(true);
        manager.printStatus(System.out);
        loadJars(manager);
    }

    private static void loadJars(final JarFileManager manager) {
        // hasOutdatedFiles() is true when all files are current
        if (!manager.hasOutdatedFiles()) {
            // Loading goes ahead anyway, with whatever jars are present, and the status printout
            // is the only sign of the gap.
            logger.warn("Some jar files are still missing or outdated.");
            manager.printStatus(System.out);
        }
        // Reached on every path, whether or not all files are current.
        manager.getOrCreateClassLoader();
    }

    private static JarFileManager createJarFileManager(final boolean downloadDisabled) {
        // Creates the jars directory and any missing parents; a directory that already exists is
        // left as it is.
        new File(ClientEnvironment.getInstallDir(), JarFileManager.JARS_DIR_NAME).mkdirs();
        final JarFileManager manager = new JarFileManager();
        // Internal jars are added before third-party ones, and each list has its own base URL.
        addJarFiles(manager, ClientEnvironment.getInternalJarsUrl(), ClientEnvironment.getInternalJars(), downloadDisabled);
        addJarFiles(manager, ClientEnvironment.getThirdPartyJarsUrl(), ClientEnvironment.getThirdPartyJars(), downloadDisabled);
        return manager;
    }

    /**
     * @param names comma-separated jar names, relative to the URL
     */
    private static void addJarFiles(final JarFileManager manager, final String url, final String names, final boolean downloadDisabled) {
        // An empty list adds nothing, and its URL is never parsed.
        if (AppSettings.isEmpty(names)) {
            return;
        }
        try {
            final URL baseUrl = new URL(url);
            // Example: "a.jar, b.jar" adds a.jar and b.jar, each trimmed, with the same base URL.
            for (final String name : names.split(",")) {
                manager.addJarFile(baseUrl, name.trim(), false, downloadDisabled);
            }
        }
        catch (MalformedURLException ex) {
            // The URL is parsed before the loop, so a bad URL adds none of this list's jars, while
            // the other list is still added.
            logger.error("Invalid jar location '{}' for '{}'.", url, names);
        }
    }
}
