/*
 * Contract for a file fetched from a remote URL into a local directory. FileDownloader uses its
 * local file and name, remote URL and remote size, and JarFileManager's outdated-file checks use
 * it too. The remote size and time are what local copies are compared against or named by.
 */
package obtator.download.util;

import java.io.File;
import java.net.URL;

public interface DownloadableFile {
    /**
     * @return locally accessible file (even if it does not exist under this name)
     */
    File getLocalFile();
    
    /**
     * @return the local file name of this downloadable file
     */
    String getLocalFileName();

    /**
     * @return directory where files get actually downloaded locally
     */
    File getDirectory();
    
    /**
     * File extension of downloaded file for constructing local file name
     */
    String getExtension();

    /**
     * @return remote file location to download this file from
     */
    URL getRemoteUrl();

    /**
     * @return whether this file is to be downloaded
     */
    boolean isDownloadEnabled();
    
    /**
     * @return size of the remote file
     */
    long getRemoteSize();
    
    /**
     * @return time when the remote file was last modified
     */
    long getRemoteModifiedTime();
}
