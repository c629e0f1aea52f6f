/*
 * Two values that describe a local or a remote copy of a file alike: its last-modified time and
 * its size.
 */
package obtator.jutils;

/**
 * Size and last-modified time of a file, local or remote.
 */
public interface FileInfo {
    long getLastModified();

    long getSize();
}
