/*
 * Streams an HTTP response body into a file in 8 KB chunks, reporting each chunk to a
 * ProgressListener and polling it for cancellation between reads. A non-200 status is rejected
 * before any file is touched. A cancelled or failed download deletes the partial file, so no
 * truncated copy is left. The connection is not disconnected here; that stays with the caller.
 */
package obtator.jutils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;

/**
 * Writes the body of a download response to a file, telling the listener how far it got.
 */
public class DownloadHandler {
    private static final int BUFFER_SIZE = 8192;

    /**
     * @return false if the listener cancelled the download
     */
    public boolean handle(HttpURLConnection connection, File file, ProgressListener listener) throws IOException {
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP status " + status + " for " + connection.getURL());
        }
        // This is -1 when the server sends no length; only byte counts are then reported, never
        // percentages.
        long total = connection.getContentLengthLong();
        long downloaded = 0L;
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        try (InputStream in = connection.getInputStream(); OutputStream out = Files.newOutputStream(file.toPath())) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = in.read(buffer)) != -1) {
                // Checked after a read and before the write, so the chunk just read is dropped.
                // The stream is closed first so the file is not open while it is deleted.
                if (listener.isCancelled()) {
                    out.close();
                    Files.deleteIfExists(file.toPath());
                    return false;
                }
                out.write(buffer, 0, count);
                downloaded += count;
                listener.onProgress(downloaded, total);
                if (total > 0L) {
                    // Example: 4096 of 16384 bytes gives 25.
                    listener.onProgressPercent((int) (downloaded * 100L / total));
                }
            }
        } catch (IOException | RuntimeException e) {
            try {
                Files.deleteIfExists(file.toPath());
            } catch (IOException suppressed) {
                // A failed deletion is attached to the original exception, which is still the one
                // thrown.
                e.addSuppressed(suppressed);
            }
            throw e;
        }
        return true;
    }
}
