/*
 * Immutable record of one file that failed to download, which DownloadSession collects and
 * returns.
 */
package obtator.download.util;

/**
 * Tells which file failed to download.
 */
public class DownloadErrorEvent {
    private final DownloadableFile file;

    public DownloadErrorEvent(final DownloadableFile file) {
        this.file = file;
    }

    public DownloadableFile getFile() {
        return this.file;
    }
}
