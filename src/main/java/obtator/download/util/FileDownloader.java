/*
 * Downloads one DownloadableFile as a DownloadTask and reports the outcome to a DownloadListener.
 * run resolves the remote URL with the connection settings and writes the file to disk. A
 * DownloadCallback records progress and failure back into this object during the download, and run
 * then decides whether it succeeded. When the file is the client's main jar and digest checking
 * applies, it goes to a temporary name and is compared with the expected digest; only a match is
 * moved over the real local file.
 */
package obtator.download.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jclient.ClientEnvironment;
import jutils.DigestUtils;
import obtator.jutils.AppSettings;
import obtator.jutils.DownloadHandler;
import obtator.jutils.FileUtils;
import obtator.jutils.ProgressListener;
import obtator.jutils.ServerUrl;
import obtator.jutils.UrlCreator;

public class FileDownloader implements DownloadTask {
    private static final Logger logger = LogManager.getLogger(FileDownloader.class);
    /**
     * Only a file whose local name equals this main jar name is digest-checked; the expected
     * digest comes from ClientEnvironment as well.
     */
    private final String expectedFileName = ClientEnvironment.getMainJarName();
    private final String expectedDigest = ClientEnvironment.getMainJarDigest();
    private final boolean verifyDigest;
    private final DownloadableFile jarInfo;
    private final DownloadListener listener;
    private final DownloadSettings settings;
    private final ProgressListener progressListener;
    /**
     * Set by the callback on the first error of a run and cleared at the start of each run.
     */
    private boolean failed = false;
    /**
     * Last count reported by the callback; getDownloadedSize returns it.
     */
    private long downloadedBytes = 0L;

    public FileDownloader(final DownloadableFile jarInfo, final DownloadListener listener, final DownloadSettings settings) {
        final boolean testMode = JarFileManager.isTestMode();
        this.jarInfo = jarInfo;
        this.listener = listener;
        this.settings = settings;
        progressListener = new DownloadCallback(this);
        // the main jar is only verified when both its name and its expected digest are set
        boolean res = AppSettings.isNotEmpty(this.expectedFileName);
        if (!testMode && res) {
            res = AppSettings.isNotEmpty(this.expectedDigest);
        }
        this.verifyDigest = res;
        if (testMode) {
            AppSettings.configure(new String[4]);
        }
    }

    @Override
    public long getTotalSize() {
        return this.jarInfo.getRemoteSize();
    }

    @Override
    public long getDownloadedSize() {
        return this.downloadedBytes;
    }

    @Override
    public final void run() {
        // Cleared first so a failure from an earlier run neither suppresses this run's error
        // report nor decides its result.
        this.failed = false;
        final String jarName = this.jarInfo.getLocalFileName();
        final boolean testMode = JarFileManager.isTestMode();
        File outFile = this.jarInfo.getLocalFile();
        final boolean isMainJar = jarName.equals(this.expectedFileName);
        if (this.verifyDigest && (testMode || isMainJar)) {
            // The download goes to a sibling file, e.g. /inst/jars/x.jar becomes
            // /inst/jars/x.jar.tws_tmp, so an unverified download never overwrites the existing
            // local copy.
            outFile = new File(outFile.getAbsolutePath() + ".tws_tmp");
        }
        final ServerUrl url = new ServerUrl(this.jarInfo.getRemoteUrl().toExternalForm(), this.settings.getConnectionOption(), this.settings.getConnectionMode(), UrlCreator.CheckHbSitesToken.DO_NOT_CHECK_HB_SITES);
        FileUtils.download(url, outFile.getAbsolutePath(), this.progressListener, FileUtils.DEFAULT_DOWNLOAD_MODE, FileUtils.DEFAULT_DOWNLOAD_OPTIONS, new DownloadHandler());
        // failed is read once the download call returns; outside test mode a failure has already
        // been reported to the listener by the callback, so run just returns.
        boolean verify = this.failed;
        if (!testMode) {
            if (verify) {
                return;
            }
            verify = this.verifyDigest;
        }
        // Files other than the main jar, and any file when no digest is configured, succeed
        // without verification.
        if (!verify || !isMainJar) {
            this.listener.onSuccess(this.jarInfo);
            return;
        }
        // the downloaded main jar only replaces the local file if its digest matches the expected one
        logger.info("Verifying '{}'...", jarName);
        try {
            final String actualDigest = DigestUtils.computeDigest(outFile.toPath());
            if (!testMode && actualDigest.equalsIgnoreCase(this.expectedDigest)) {
                logger.info("'{}' was verified successfully.", jarName);
                final Path sourcePath = outFile.toPath();
                final Path targetPath = this.jarInfo.getLocalFile().toPath();
                logger.info("Renaming '{}' to '{}'...", sourcePath, targetPath);
                // REPLACE_EXISTING lets the verified jar overwrite the previous copy in a single
                // move.
                Files.move(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING);
                this.listener.onSuccess(this.jarInfo);
            }
            else {
                if (!testMode) {
                    // Going through the callback marks this run failed and sends the listener a
                    // DownloadErrorEvent, just as a transfer error would.
                    this.progressListener.onError(String.format("Error verifying '%s' [actualDigest=%s,expectedDigest=%s].", jarName, actualDigest, this.expectedDigest));
                    logger.info("Deleting '{}'...", outFile.getAbsolutePath());
                }
                // The temporary file is removed, so the mismatched jar is not left in the jar
                // directory.
                FileUtils.delete(outFile.toPath());
            }
        }
        catch (IOException ex) {
            // An I/O error while hashing or moving is logged; outside test mode no listener
            // callback follows.
            logger.error(String.format("Error processing '%s'.", jarName), ex);
            if (testMode) {
                this.listener.onSuccess(this.jarInfo);
            }
        }
    }

    /**
     * Static accessors through which DownloadCallback reads and writes this downloader's private
     * fields; the setters return the value they stored.
     */
    static long setDownloadedBytes(final FileDownloader downloader, final long downloadedBytes) {
        downloader.downloadedBytes = downloadedBytes;
        return downloadedBytes;
    }

    static Logger getLogger() {
        return logger;
    }

    static boolean isFailed(final FileDownloader downloader) {
        return downloader.failed;
    }

    static boolean setFailed(final FileDownloader downloader, final boolean failed) {
        downloader.failed = failed;
        return failed;
    }

    static DownloadableFile getJarInfo(final FileDownloader downloader) {
        return downloader.jarInfo;
    }

    static DownloadListener getListener(final FileDownloader downloader) {
        return downloader.listener;
    }
}
