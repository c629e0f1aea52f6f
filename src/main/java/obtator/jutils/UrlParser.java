/*
 * Resolves relative names against a base URL, and asks an HTTP server for a file's size and
 * last-modified time with a HEAD request, without downloading the file. Any failure ends in a
 * logged warning and null. The connection is disconnected on every path out.
 */
package obtator.jutils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UrlParser {
    private static final Logger LOG = LogManager.getLogger(UrlParser.class);

    public static URL resolve(URL base, String name) throws MalformedURLException {
        return new URL(base, name);
    }

    /**
     * Asks the server for the size and last-modified time of the file at the URL.
     *
     * @return the remote file's info, or null if the server could not tell it
     */
    public static FileInfo fetchFileInfo(URL url) {
        HttpURLConnection connection = null;
        try {
            // A URL whose connection is not HTTP fails this cast, and the ClassCastException
            // branch turns that into null.
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LOG.warn("No file info for '{}' [status={}].", url, connection.getResponseCode());
                return null;
            }
            // Both values are read once and captured, so the returned info needs no open
            // connection. A missing header shows as 0 for the time and -1 for the size.
            long lastModified = connection.getLastModified();
            long size = connection.getContentLengthLong();
            return new FileInfo() {
                @Override
                public long getLastModified() {
                    return lastModified;
                }

                @Override
                public long getSize() {
                    return size;
                }
            };
        } catch (IOException | ClassCastException ex) {
            LOG.warn("No file info for '{}': {}", url, ex.toString());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
