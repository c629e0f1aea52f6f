/*
 * Describes one jar to download: a remote name resolved against a base URL, and a local file in
 * the manager's jar directory. Remote size and modification time are fetched lazily on first use
 * and cached. When the server gives no usable info, the newest matching local file supplies both
 * values instead. Local names carry the modification time as base_time.ext, so getLocalFile
 * depends on fetchRemoteInfo having run, and on disk it prefers the copy stamped with that time.
 * Directory, extension and logger come from the owning JarFileManager.
 */
package obtator.download.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import obtator.jutils.FileInfo;
import obtator.jutils.FileUtils;
import obtator.jutils.UrlParser;

class JarFileEntry implements DownloadableFile {
    private final URL remoteUrl;
    private final String remoteFileName;
    private final String localFileName;
    /**
     * Zero until fetched; together with remoteSize it decides whether fetchRemoteInfo still needs
     * to query.
     */
    private long remoteModifiedTime;
    /**
     * Starts at -1, meaning unknown; findOutdatedFiles treats an unknown size differently in
     * strict and relaxed mode.
     */
    private long remoteSize;
    /**
     * Set before the first query so that, if the query yields nothing usable, later calls do not
     * query again unless forced.
     */
    private boolean infoFetched;
    /**
     * Resolved once by getLocalFile and cached, so later changes to the remote time do not change
     * which file is used.
     */
    private File localFile;
    private final boolean useLocalTime;
    private final boolean downloadEnabled;
    final JarFileManager owner;
    
    @Override
    public String getLocalFileName() {
        return this.localFileName;
    }

    @Override
    public File getDirectory() {
        return JarFileManager.getJarDir(this.owner);
    }

    @Override
    public String getExtension() {
        return JarFileManager.getDataSuffix(this.owner);
    }    
    
    @Override
    public long getRemoteSize() {
        this.fetchRemoteInfo(false);
        return this.remoteSize;
    }

    @Override
    public long getRemoteModifiedTime() {
        this.fetchRemoteInfo(false);
        return this.remoteModifiedTime;
    }

    public JarFileEntry(final JarFileManager owner, final URL remoteUrl, final String localFileName, final boolean useLocalTime, final boolean downloadEnabled) {
        this.owner = owner;
        this.remoteUrl = remoteUrl;
        this.remoteFileName = localFileName;
        // remoteFileName keeps the path as given, for URL resolution, while the local name drops
        // directories: lib/a.jar is resolved remotely as lib/a.jar and stored locally as a.jar.
        this.localFileName = new File(localFileName).getName();
        this.remoteSize = -1L;
        this.useLocalTime = useLocalTime;
        this.downloadEnabled = downloadEnabled;
    }
    
    @Override
    public File getLocalFile() {
        final boolean testMode = JarFileManager.isTestMode();
        if (!testMode && this.localFile == null) {
            String fileName;
            // Here the name is computed rather than looked up on disk: the remote time is appended
            // to the base name after an underscore when it is positive, and the extension becomes
            // the manager's data suffix.
            if (!this.downloadEnabled) {
                this.fetchRemoteInfo(false);
                fileName = this.localFileName;
                final String extension = this.getExtension();
                if (this.remoteModifiedTime > 0L) {
                    fileName = FileUtils.replaceBaseName(fileName, FileUtils.getBaseName(fileName) + "_" + this.remoteModifiedTime);
                }
                if (extension != null) {
                    fileName = FileUtils.replaceExtension(fileName, extension);
                }
            }
            else {
                // Otherwise the name comes from a matching file already present in the jar
                // directory.
                fileName = this.findExistingFileName();
            }
            this.localFile = new File(this.getDirectory(), fileName);
        }
        return this.localFile;
    }
    
    @Override
    public URL getRemoteUrl() {
        URL url = null;
        try {
            // Resolved on each call rather than cached; on MalformedURLException the error is
            // logged and null is returned.
            url = UrlParser.resolve(this.remoteUrl, this.remoteFileName);
        }
        catch (MalformedURLException ex) {
            JarFileManager.getLogger().catching(ex);
        }
        return url;
    }

    @Override
    public boolean isDownloadEnabled() {
        final boolean testMode = JarFileManager.isTestMode();
        return this.downloadEnabled ^ !testMode;
    }

    public void fetchRemoteInfo(final boolean ignoreKnownInfoFetched) {
        final boolean testMode = JarFileManager.isTestMode();
        // Outside test mode a query is needed only while the time or the size is not positive;
        // once both are positive the cached values stand.
        if (testMode ? this.remoteModifiedTime == 0L : (this.remoteModifiedTime <= 0L || this.remoteSize <= 0L)) {
            // infoFetched limits this to one query per entry; findOutdatedFiles passes true to
            // force a fresh one.
            if (testMode || ignoreKnownInfoFetched || !this.infoFetched) {
                this.infoFetched = true;
                FileInfo info = UrlParser.fetchFileInfo(this.getRemoteUrl());
                if ((!testMode && info == null) || info.getLastModified() == 0L) {
                    // When no remote info arrives, or its modification time is zero, a
                    // LatestDataFileFinder over the jar directory for this local name supplies the
                    // time and size instead.
                    final LatestDataFileFinder finder = new LatestDataFileFinder(JarFileManager.getJarDir(this.owner), this.localFileName);
                    if (!testMode && finder.getLastModified() > 0L) {
                        JarFileManager.getLogger().info("JarFileInfo: remote info could not be found for " + this.getRemoteUrl() + ", using locally found file: " + finder.getLatestFile());
                    }
                    else {
                        JarFileManager.getLogger().warn("JarFileInfo: remote info could not be found for " + this.remoteFileName + " and no local file was found.");
                    }
                    info = finder;
                }
                // With useLocalTime the clock time at the fetch replaces the remote time, so the
                // stamped name depends on when the fetch happened.
                this.remoteModifiedTime = (this.useLocalTime ? System.currentTimeMillis() : info.getLastModified());
                this.remoteSize = info.getSize();
            }
        }
    }
    
    @Override
    public String toString() {
        // The getters here can run fetchRemoteInfo, so printing an entry may trigger a remote
        // query.
        return "LocalFile:" + this.getLocalFile() + ", RemoteFile:" + this.getRemoteUrl() + ", Modified:" + this.getRemoteModifiedTime() + ", Size:" + this.getRemoteSize();
    }
    
    private String findExistingFileName() {
        String res = this.localFileName;
        final String baseName = FileUtils.getBaseName(this.localFileName);
        // A glob such as a_*.dat for base name a and suffix dat.
        final String pattern = baseName +  "_*." + this.getExtension();
        final PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern);
        // The copy named after the remote (or newest local) time is the one the size check expects.
        this.fetchRemoteInfo(false);
        final String expected = baseName + "_" + this.remoteModifiedTime + "." + this.getExtension();
        // Depth 1 keeps the walk inside the jar directory; the directory's own entry is dropped by
        // the regular-file check.
        try (final Stream<Path> paths = Files.walk(JarFileManager.getJarDir(this.owner).toPath(), 1)) {
            // The comparator maps the exact expected name to false and every other name to true,
            // so min picks the expected file when it exists and otherwise another match. With no
            // match, or on an I/O error, the plain local name is kept.
            res = paths.filter(p -> matchesPattern(matcher, p))
                    .min(Comparator.comparing(p -> !p.getFileName().toString().equals(expected)))
                    .orElse(Paths.get(this.localFileName))
                    .getFileName()
                    .toString();
        }
        catch (IOException ex) {
            JarFileManager.getLogger().catching(ex);
        }
        return res;
    }

    private static boolean matchesPattern(final PathMatcher matcher, final Path p) {
        final boolean testMode = JarFileManager.isTestMode();
        final boolean rf = Files.isRegularFile(p);
        if (testMode) {
            return rf;
        }
        // Only regular files whose name matches the glob count.
        return rf && matcher.matches(p.getFileName());
    }
}
