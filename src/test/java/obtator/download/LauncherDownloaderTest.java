/*
 * Runs LauncherDownloader against a local FileServer that serves a temp folder, configured only
 * through system properties. installDir sets where local copies go, internalJarsUrl names the
 * server, and internalJars gives the comma-separated jars to fetch. mainJarName and mainJarDigest
 * are optional. Local copies live in a jars folder under names built from the jar and the served
 * file's modification time. The tests check which copies are written, kept or refused, and whether
 * jar contents reach the context class loader of the Swing event thread. tearDown closes the
 * server and clears every property so tests stay independent.
 */
package obtator.download;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jutils.DigestUtils;
import stubs.FileServer;

class LauncherDownloaderTest {
    @TempDir
    File dir;
    File served;
    File jars;
    FileServer server;

    @BeforeEach
    void setUp() throws Exception {
        served = new File(dir, "served");
        jars = new File(dir, "jars");
        served.mkdirs();
        // The server's address is read back through getUrl, so no fixed port is needed.
        server = new FileServer(served, 0);
        System.setProperty("installDir", dir.getPath());
        System.setProperty("internalJarsUrl", server.getUrl());
    }

    @AfterEach
    void tearDown() {
        server.close();
        for (String name : new String[] {"installDir", "internalJars", "internalJarsUrl", "mainJarName", "mainJarDigest"}) {
            System.clearProperty(name);
        }
    }

    /**
     * Builds the expected local name: base name, underscore, the served file's modification time
     * cut to whole seconds, then .dat; for example 12345 ms gives a_12000.dat.
     */
    private File localCopy(String name) {
        long time = new File(served, name + ".jar").lastModified() / 1000 * 1000;
        return new File(jars, name + "_" + time + ".dat");
    }

    @Test
    void outdatedJarsAreDownloadedAndLoadedAndCurrentOnesKept() throws Exception {
        // a.jar is served as abc while a local copy with the expected name and the same length
        // holds xyz; still reading xyz afterwards proves a current copy is not downloaded again.
        Files.write(new File(served, "a.jar").toPath(), "abc".getBytes());
        // b.jar is a real jar with one entry b.txt and no local copy, so it must be downloaded,
        // and loading it can be checked through the class loader.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(served, "b.jar")))) {
            out.putNextEntry(new ZipEntry("b.txt"));
        }
        jars.mkdirs();
        Files.write(localCopy("a").toPath(), "xyz".getBytes());
        System.setProperty("internalJars", "a.jar, b.jar");

        LauncherDownloader.downloadJars();

        assertEquals("xyz", Files.readString(localCopy("a").toPath()));
        assertArrayEquals(Files.readAllBytes(new File(served, "b.jar").toPath()), Files.readAllBytes(localCopy("b").toPath()));
        AtomicReference<URL> resource = new AtomicReference<>();
        // The lookup runs on the event thread because the check is against that thread's context
        // class loader.
        SwingUtilities.invokeAndWait(() -> resource.set(Thread.currentThread().getContextClassLoader().getResource("b.txt")));
        assertNotNull(resource.get());
    }

    @Test
    void theMainJarIsKeptOnlyWithTheExpectedDigest() throws Exception {
        File mainJar = new File(served, "main.jar");
        Files.write(mainJar.toPath(), "main".getBytes());
        System.setProperty("internalJars", "main.jar");
        System.setProperty("mainJarName", "main.jar");
        // The expected digest does not match the served file, so the downloaded copy must be
        // discarded and the jars folder left empty.
        System.setProperty("mainJarDigest", "00");

        LauncherDownloader.downloadJars();

        assertFalse(localCopy("main").exists());
        assertEquals(0, jars.list().length);

        // With the real digest, upper-cased, as the expected value, the second run keeps the copy.
        System.setProperty("mainJarDigest", DigestUtils.computeDigest(mainJar.toPath()).toUpperCase());
        LauncherDownloader.downloadJars();

        assertTrue(localCopy("main").exists());
    }

    @Test
    void verifyingDownloadsNothing() throws Exception {
        Files.write(new File(served, "a.jar").toPath(), "abc".getBytes());
        System.setProperty("internalJars", "a.jar");

        // jars is never created in this test, so the assertion also expects verifyJars to leave
        // the folder present but empty.
        LauncherDownloader.verifyJars();

        assertEquals(0, jars.list().length);
    }

    @Test
    void verifyingLoadsTheCopyTheCheckExpects() throws Exception {
        jars.mkdirs();
        // Four copies of b differ only in the time in their names and in the text of v.txt, so the
        // text read back shows which copy was loaded.
        for (long time : new long[] {1_000L, 5_000L, 20_000L, 300_000L}) {
            try (JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(jars, "b_" + time + ".dat")))) {
                out.putNextEntry(new ZipEntry("v.txt"));
                out.write(Long.toString(time).getBytes());
            }
        }
        // The served jar copies b_300000.dat byte for byte and gets modification time 300000 ms,
        // which the naming rule maps back to b_300000.dat; verifyJars must load exactly that copy
        // rather than any other.
        Files.write(new File(served, "b.jar").toPath(), Files.readAllBytes(new File(jars, "b_300000.dat").toPath()));
        new File(served, "b.jar").setLastModified(300_000L);
        System.setProperty("internalJars", "b.jar");

        LauncherDownloader.verifyJars();

        AtomicReference<URL> resource = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> resource.set(Thread.currentThread().getContextClassLoader().getResource("v.txt")));
        try (var in = resource.get().openStream()) {
            assertEquals("300000", new String(in.readAllBytes()));
        }
    }
}
