/*
 * A DownloadTask that does nothing when run and reports zero total and downloaded bytes.
 */
package obtator.download.util;

class EmptyDownloadTask implements DownloadTask {
    @Override
    public final void run() {
    } // NOP

    @Override
    public final long getTotalSize() {
        return 0;
    }

    @Override
    public final long getDownloadedSize() {
        return 0;
    }
}
