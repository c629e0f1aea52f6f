/*
 * Keeps the list of jar entries the client needs under the install directory's jars folder. It
 * decides which local copies are missing or differ in size from the remote ones, and can print
 * that status. getOrCreateClassLoader builds a URLClassLoader over the local jars and installs it
 * as context class loader on the Swing event thread and on threads named JTS. A static test-mode
 * flag, off by default, is read by every class of this package and changes how they behave.
 */
package obtator.download.util;

import java.io.File;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jclient.ClientEnvironment;
import obtator.jutils.FileUtils;

public class JarFileManager {
	private static final Logger logger = LogManager.getLogger(JarFileManager.class);
	/**
	 * Extension given to time-stamped local files; JarFileEntry reads it through getDataSuffix.
	 */
	private static final String DATA_SUFFIX = "dat";
    public static final String JARS_DIR_NAME = "jars";
	private final File jarDir; 
	private final String dataSuffix;
	private final ArrayList<JarFileEntry> jarFiles = new ArrayList<JarFileEntry>();
	/**
	 * Built lazily by getOrCreateClassLoader and dropped whenever the jar list changes.
	 */
	private ClassLoader classLoader;
    private static boolean testMode;

    static {
        setTestMode(false);
    }

    public ClassLoader getClassLoader() {
        return this.classLoader;
    }
    
    public JarFileManager() {
        this.jarDir = new File(ClientEnvironment.getInstallDir(), "jars");
        this.dataSuffix = DATA_SUFFIX;
    }    

    public void addJarFile(final URL remoteUrl, final String localFileName, final boolean useLocalTime, boolean downloadEnabled) {
        // Adding a jar invalidates the cached loader, so the next getOrCreateClassLoader includes
        // the new file.
        this.classLoader = null;
        this.jarFiles.add(new JarFileEntry(this, remoteUrl, localFileName, useLocalTime, downloadEnabled));
    }
    
    /**
     * Outside test mode returns {@code true} if no local jar file is missing or differs in size from its remote file.
     */
    public boolean hasOutdatedFiles() {
        final boolean notTestMode = JarFileManager.isNotTestMode();
        int size = this.findOutdatedFiles(false).size();
        if (notTestMode) {
            // Outside test mode the count maps to 1 when nothing is outdated and to 0 otherwise,
            // e.g. 0 outdated gives true and 3 gives false.
            size = size == 0 ? 1 : 0;
        }
        return (size & 1) != 0;
    }
    
    /**
     * Like {@link #hasOutdatedFiles()}, but an existing local file is only compared by size when the remote size is known.
     */
    public boolean hasOutdatedFilesRelaxed() {
        final boolean testMode = JarFileManager.isTestMode();
        int size = this.findOutdatedFiles(true).size();
        if (!testMode) {
            size = size == 0 ? 1 : 0;
        }
        return (size & 1) != 0;
    }
    
    /**
     * @return the managed downloadable files (a copy of the list outside test mode)
     */
    public List<DownloadableFile> getJarFiles() {
        final boolean testMode = JarFileManager.isTestMode();
        return (List<DownloadableFile>)(testMode ? this.jarFiles : ((this.jarFiles != null) ? new ArrayList<DownloadableFile>(this.jarFiles) : new ArrayList<DownloadableFile>()));
    }
    
    /**
     * @return list of files whose local copy is missing or differs in size from the remote file
     */
    public List<DownloadableFile> getOutdatedFiles() {
        return this.findOutdatedFiles(false);
    }
    
    public List<DownloadableFile> findOutdatedFiles(final boolean relaxedRemoteFileSize) {
        logger.info("Checking which local files need to be updated [relaxedRemoteFileSize: {}]...", relaxedRemoteFileSize);
        final ArrayList<DownloadableFile> res = new ArrayList<DownloadableFile>();
        final boolean testMode = JarFileManager.isTestMode();
        for (final JarFileEntry jar : this.jarFiles) {
            if (testMode) {
                return res;
            }
            boolean needUpdate;
            // Entries for which isDownloadEnabled is false are logged and skipped, never reported
            // as outdated.
            if (testMode || jar.isDownloadEnabled()) {
                final File localFile = jar.getLocalFile();
                // A missing local file is outdated without any size comparison.
                needUpdate = !localFile.exists();
                if (testMode || !needUpdate) {
                    long remoteSize = jar.getRemoteSize();
                    if (relaxedRemoteFileSize) {
                        // Relaxed mode forces a fresh remote query and then compares only when the
                        // size is known, so a remote size of -1 or 0 leaves the file current.
                        jar.fetchRemoteInfo(true);
                        remoteSize = jar.getRemoteSize();
                        needUpdate = (remoteSize > 0L);
                        if (testMode || needUpdate) {
                            needUpdate = (remoteSize != localFile.length());
                        }
                    }
                    else {
                        // Strict mode compares even an unknown size; since a remote -1 never
                        // equals a local length, such a file counts as outdated.
                        needUpdate = (remoteSize != localFile.length());
                    }
                }
                if (testMode || needUpdate) {
                    logger.info("'{}' needs to be updated.", localFile.getAbsolutePath());
                    res.add(jar);
                }
            }
            else {
                logger.warn("Skipping '{}' (download disabled)...", jar.getLocalFileName());
            }
        }
        logger.info("{} file(s) need to be updated.", res.size());
        return res;
    }
    
    public void printStatus(final PrintStream out) {
        final boolean testMode = JarFileManager.isTestMode();
        try {
            out.println("Listing of: " + this.jarDir);
            FileUtils.listDirectory(out, this.jarDir);
            for (final JarFileEntry jar : this.jarFiles) {
                final File localFile = jar.getLocalFile();
                if (testMode) {
                    return;
                }
                if (testMode || localFile.exists()) {
                    final long remoteSize = jar.getRemoteSize();
                    final long localSize = localFile.length();
                    // A remote size of zero or less is not reported as a mismatch.
                    if (testMode || remoteSize <= 0L || remoteSize == localSize) {
                        continue;
                    }
                    out.println("  Local file " + localFile + " exists but has wrong size, local=" + localSize + ", remote=" + remoteSize);
                    continue;
                }
                out.println("  Local file " + localFile + " does not exist");
            }
        }
        catch (Throwable t) {
            // Any Throwable, including one from a remote query, is logged, so printing status
            // never propagates an error.
            JarFileManager.logger.catching(t);
        }
    }
    
    public void resetClassLoader() {
        this.classLoader = null;
    }
    
    public boolean isClassLoaderCreated() {
        return this.classLoader != null;
    }
    
    public ClassLoader getOrCreateClassLoader() {
        if (this.classLoader == null) {
            final ArrayList<URL> urls = new ArrayList<URL>();
            for (final JarFileEntry jar : this.jarFiles) {
                try {
                    // URLs follow the order in which jars were added, which sets the lookup order;
                    // an entry whose file cannot form a URL is logged and left out.
                    urls.add(jar.getLocalFile().toURI().toURL());
                }
                catch (MalformedURLException ex) {
                    JarFileManager.logger.catching(ex);
                }
            }
            this.classLoader = createClassLoader(urls.toArray(new URL[0]));
        }
        return this.classLoader;
    }
    
    public static ClassLoader createClassLoader(final URL[] urls) {
        logger.info("getTWSClassLoaderAndInitThreads(): [urls={}].", Arrays.toString(urls));
        final ClassLoader classLoader = newUrlClassLoader(urls);
        // The loader is installed right after creation, so code running on the event thread and on
        // JTS threads loads classes from the jars.
        setContextClassLoaderOnEdt(classLoader);
        setContextClassLoaderForJts(classLoader);
        return classLoader;
    }

    public static void initThread(final String name) {
        Thread.currentThread().setName(name);
        try {
            // URLConnections created afterwards default to not allowing user interaction, such as
            // authentication prompts.
            URLConnection.setDefaultAllowUserInteraction(false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static ClassLoader newUrlClassLoader(final URL[] urls) {
        try {
            // Clearing the security manager may throw; the failure is logged and the loader is
            // still created.
            System.setSecurityManager(null);
        }
        catch (Exception ex) {
            logger.error("Unable to set security manager for TWS", ex);
        }
        // Classes not found in the jars are resolved through the calling thread's context loader,
        // which becomes the parent.
        final ClassLoader parent = Thread.currentThread().getContextClassLoader();
        return (ClassLoader)new URLClassLoader(urls, parent);
    }
    
    private static void setContextClassLoaderOnEdt(final ClassLoader classLoader) {
        // On the event thread the loader is set directly, because invokeAndWait must not be called
        // from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            Thread.currentThread().setContextClassLoader(classLoader);
            return;
        }
        try {
            // invokeAndWait blocks until the event thread has run the task; interruption or a
            // failure in the task is only logged.
            SwingUtilities.invokeAndWait(new ContextClassLoaderTask(classLoader));
        }
        catch (Exception ex) {
            logger.catching(ex);
        }
    }
    
    private static void setContextClassLoaderForJts(final ClassLoader classLoader) {
        // Five spare slots because activeCount is only an estimate and enumerate silently drops
        // threads that do not fit.
        int size = Thread.currentThread().getThreadGroup().activeCount() + 5;
        Thread[] activeThreads;
        int threadsCount;
        while (true) {
            activeThreads = new Thread[size];
            threadsCount = Thread.currentThread().getThreadGroup().enumerate(activeThreads);
            if (threadsCount <= activeThreads.length) {
                break;
            }
            size += 5;
        }
        // Covers the current thread's group and its subgroups; only threads whose name starts with
        // JTS get the loader.
        for (int j = 0; j < threadsCount; ++j) {
            final Thread thread = activeThreads[j];
            if (thread.getName().startsWith("JTS")) {
                thread.setContextClassLoader(classLoader);
            }
        }
    }
    
    /**
     * Package accessors through which JarFileEntry reads the directory, the suffix and the logger.
     */
    static File getJarDir(final JarFileManager jarFileManager) {
        return jarFileManager.jarDir;
    }
    
    static String getDataSuffix(final JarFileManager jarFileManager) {
        return jarFileManager.dataSuffix;
    }
    
    static Logger getLogger() {
        return JarFileManager.logger;
    }

    public static void setTestMode(final boolean testMode) {
        JarFileManager.testMode = testMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isNotTestMode() {
        return !isTestMode();
    }
}
