/*
 * Callbacks of FileUtils.download in call order: onStart, then onProgress and onProgressPercent
 * for each chunk, an onError on failure or cancel, and onFinish last. isCancelled is polled
 * between reads.
 */
package obtator.jutils;

/**
 * Follows a download made by {@link FileUtils#download}.
 */
public interface ProgressListener {
    void onStart();

    void onProgress(long downloaded, long total);

    void onProgressPercent(int percent);

    void onError(Exception ex, String errMsg);

    void onError(String errMsg);

    boolean isCancelled();

    void onFinish();
}
