/*
 * Callbacks through which a downloader reports each file's success or failure.
 */
package obtator.download.util;

public interface DownloadListener {
    void onSuccess(DownloadableFile file);

    void onFailure(DownloadErrorEvent event);
}
