/*
 * A Runnable download that exposes its total and downloaded sizes for progress display.
 */
package obtator.download.util;

/**
 * A download that knows its size and how much of it is done.
 */
public interface DownloadTask extends Runnable {
    long getTotalSize();

    long getDownloadedSize();
}
