/*
 * Static helpers for files. Both download methods open the connection from a ServerUrl and always
 * disconnect it. One streams through a DownloadHandler with progress and cancelling; the other
 * makes a conditional request and moves a finished temporary file into place. The remaining name,
 * existence, deletion, stream and XML helpers mostly log failures instead of throwing.
 */
package obtator.jutils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * File and download helpers.
 */
public class FileUtils {
    private static final Logger LOG = LogManager.getLogger(FileUtils.class);

    public static final int DEFAULT_DOWNLOAD_MODE = 0;
    public static final int DEFAULT_DOWNLOAD_OPTIONS = 0;

    /**
     * Downloads the URL to the file. Failures and cancelling reach the listener as errors; nothing
     * is thrown.
     */
    public static void download(ServerUrl url, String filePath, ProgressListener listener, int mode, int options, DownloadHandler handler) {
        // onStart comes first, and onFinish, from the finally block, always comes last, even after
        // an error, a cancel or an unchecked exception; any onError falls between them.
        listener.onStart();
        HttpURLConnection connection = null;
        try {
            connection = url.openConnection();
            // A false result means the listener cancelled, and the handler has already deleted the
            // partial file.
            if (!handler.handle(connection, new File(filePath), listener)) {
                listener.onError(String.format("Download of '%s' was cancelled.", url));
            }
        } catch (IOException ex) {
            listener.onError(ex, String.format("Error downloading '%s' to '%s': %s", url, filePath, ex));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            listener.onFinish();
        }
    }

    /**
     * Downloads the URL to the file through a temporary file, when the server's copy is newer than
     * the file; the file keeps the server's last-modified time. The listener is told the size
     * written, 0 if the file was up to date, or the error.
     */
    public static void download(ServerUrl url, String filePath, DownloadListener listener, int mode) {
        File file = new File(filePath);
        File tmpFile = new File(filePath + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = url.openConnection();
            // Only an existing file sends If-Modified-Since with its own time. Since the file
            // keeps the server's last-modified time (below), the server compares against its own
            // clock.
            if (file.isFile()) {
                connection.setIfModifiedSince(file.lastModified());
            }
            int status = connection.getResponseCode();
            // On 304 Not Modified the file is left as it is and the listener is told 0.
            if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                listener.finished(0);
                return;
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP status " + status + " for " + connection.getURL());
            }
            // getAbsoluteFile ensures that a bare file name still has a parent directory to
            // create.
            Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
            try (InputStream in = connection.getInputStream()) {
                // The body goes to the sibling file ending in ".tmp" ("lib/a.jar" uses
                // "lib/a.jar.tmp"). The target therefore only ever holds a complete copy: the old
                // one until the move replaces it.
                Files.copy(in, tmpFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(tmpFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // getLastModified gives 0 when the response has no Last-Modified header; the file then
            // keeps the time of the move.
            if (connection.getLastModified() > 0L) {
                file.setLastModified(connection.getLastModified());
            }
            listener.finished((int) file.length());
        } catch (IOException ex) {
            // Removes any partial temporary file; a failure leaves the target file, if there is
            // one, untouched.
            tmpFile.delete();
            listener.failed(String.format("Error downloading '%s' to '%s': %s", url, filePath, ex));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * @return whether the file is missing or empty, as after a failed first download
     */
    public static boolean isDownloadFailed(String filePath) {
        File file = new File(filePath);
        // A file that exists but is empty also counts as failed.
        return !file.isFile() || file.length() == 0L;
    }

    /** No file name (a user with no directory yet) names no file. */
    public static boolean exists(String fileName) {
        return fileName != null && new File(fileName).exists();
    }

    /**
     * Deletes the file if it exists; a failure is logged.
     */
    public static void delete(Path path) {
        try {
            Files.deleteIfExists(path);
        } catch (IOException ex) {
            LOG.error("Unable to delete '{}'.", path, ex);
        }
    }

    public static byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads to the end of the stream but does not close it; closing stays with the caller.
        in.transferTo(out);
        return out.toByteArray();
    }

    /**
     * @return the file name without its extension ("a.jar" gives "a")
     */
    public static String getBaseName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // lastIndexOf means only the last extension is removed: "a.tar.gz" gives "a.tar", "README"
        // stays whole and ".profile" gives "".
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    public static String getBaseName(File file) {
        return getBaseName(file.getName());
    }

    /**
     * @return the file name with its base name replaced and its extension kept
     */
    public static String replaceBaseName(String fileName, String baseName) {
        // Example: "a.jar" with "b" gives "b.jar"; a name without a dot gives just baseName.
        return baseName + fileName.substring(getBaseName(fileName).length());
    }

    public static String replaceExtension(String fileName, String extension) {
        // Example: "a.jar" with "zip" gives "a.zip", and "README" with "txt" gives "README.txt".
        return getBaseName(fileName) + "." + extension;
    }

    /**
     * Prints the name, size and last-modified time of each file in the directory.
     */
    public static void listDirectory(PrintStream out, File dir) {
        // listFiles gives null when dir is not a directory or cannot be read. Entries are printed
        // in the order it returns them, which is not sorted.
        File[] files = dir.listFiles();
        if (files == null) {
            out.println("  (not a readable directory)");
            return;
        }
        for (File file : files) {
            out.println("  " + file.getName() + " " + file.length() + " " + new java.util.Date(file.lastModified()));
        }
    }

    /**
     * Closes the stream or file, if any; a failure is logged.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ex) {
            LOG.warn("Unable to close '{}'.", closeable, ex);
        }
    }

    /**
     * @return the file's URL, or null if it has none
     */
    public static URL toUrl(File file) {
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException ex) {
            LOG.warn("No URL for '{}'.", file, ex);
            return null;
        }
    }

    /**
     * Sets up a factory for the program's own XML files, which need no external entities.
     */
    public static void configure(DocumentBuilderFactory factory) throws ParserConfigurationException {
        // This must run before newDocumentBuilder, because the factory's settings apply only to
        // builders made afterwards. setFeature throws if the parser does not support the feature.
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setExpandEntityReferences(false);
    }
}
