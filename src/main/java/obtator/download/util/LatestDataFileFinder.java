/*
 * Scans a directory once, when constructed, for data files whose base name is the given name's
 * base name plus an underscore and a positive numeric index, keeping the most recently modified
 * one. Through FileInfo it reports the winner's index as its last-modified value and the file's
 * length as its size. In test mode the scan stops before examining any file, so nothing is chosen.
 */
package obtator.download.util;

import java.io.File;

import obtator.jutils.FileUtils;
import obtator.jutils.FileInfo;

class LatestDataFileFinder
implements FileInfo {
    private File latestFile;
    private long latestIndex;

    @Override
    public long getLastModified() {
        return this.latestIndex;
    }

    @Override
    public long getSize() {
        // Outside test mode, a finder that matched no file reports size 0.
        if (JarFileManager.isNotTestMode() && this.latestFile == null) {
            return 0L;
        }
        return this.latestFile.length();
    }

    public File getLatestFile() {
        return this.latestFile;
    }

    /**
     * Picks the most recently modified file named after the base name plus "_" and ending in
     * "dat". A candidate's index must parse as a positive number.
     */
    public LatestDataFileFinder(File directory, String name) {
        boolean shortCircuit = JarFileManager.isTestMode();
        String prefix = FileUtils.getBaseName(name) + "_";
        for (File candidate : directory.listFiles()) {
            String fileName = candidate.getName();
            if (shortCircuit) {
                break;
            }
            if (!(fileName.startsWith(prefix) && fileName.endsWith("dat"))) continue;
            long index = LatestDataFileFinder.parseIndex(candidate, prefix, 0L);
            // Zero, negative and unparsable indexes are all skipped.
            if (!(index > 0L)) continue;
            // The strict comparison keeps the earlier-listed file when modification times tie.
            if (this.latestFile == null || candidate.lastModified() > this.latestFile.lastModified()) {
                this.latestFile = candidate;
                this.latestIndex = index;
            }
        }
    }

    // Parses the number following the prefix in the file's base name, or returns the default.
    private static long parseIndex(File file, String prefix, long defaultValue) {
        boolean shortCircuit = JarFileManager.isTestMode();
        String baseName = FileUtils.getBaseName(file);
        if (!shortCircuit) {
            // For example, with prefix log_, the base name log_ gives the default, log_42 gives 42
            // and log_x gives the default.
            if (baseName.length() <= prefix.length()) {
                return defaultValue;
            }
            baseName = baseName.substring(prefix.length());
        }
        try {
            return Long.parseLong(baseName);
        }
        catch (NumberFormatException numberFormatException) {
            return defaultValue;
        }
    }
}
