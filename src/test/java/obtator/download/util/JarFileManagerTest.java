/*
 * Checks how JarFileManager decides which jars need downloading, by comparing files served from a
 * temp folder with local copies in the install's jars folder. A local copy counts as current when
 * its name carries the served file's modification time in whole seconds and its size matches;
 * otherwise the jar is listed as outdated. The second test serves no file at all and checks how
 * the manager then chooses among several local copies.
 */
package obtator.download.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.FileServer;

class JarFileManagerTest {
    @TempDir
    File dir;
    File served;
    File jars;

    @BeforeEach
    void setUp() {
        served = new File(dir, "served");
        jars = new File(dir, "jars");
        served.mkdirs();
        jars.mkdirs();
        System.setProperty("installDir", dir.getPath());
    }

    private static List<String> names(List<DownloadableFile> files) {
        return files.stream().map(DownloadableFile::getLocalFileName).collect(Collectors.toList());
    }

    @Test
    void missingAndWrongSizedJarsAreOutdated() throws Exception {
        Files.write(new File(served, "a.jar").toPath(), new byte[3]);
        Files.write(new File(served, "b.jar").toPath(), new byte[5]);
        Files.write(new File(served, "c.jar").toPath(), new byte[7]);
        // Cutting to whole seconds gives the name the manager expects; for example 12345 ms gives
        // a_12000.dat.
        long time = new File(served, "a.jar").lastModified() / 1000 * 1000;
        Files.write(new File(jars, "a_" + time + ".dat").toPath(), new byte[3]);
        // c has the right name but 6 bytes against 7 served, so only its size makes it outdated; b
        // has no copy at all, and a matches on both and is left out.
        Files.write(new File(jars, "c_" + time + ".dat").toPath(), new byte[6]);
        try (FileServer server = new FileServer(served, 0)) {
            JarFileManager manager = new JarFileManager();
            for (String name : new String[] {"a.jar", "b.jar", "c.jar"}) {
                manager.addJarFile(new URL(server.getUrl()), name, false, false);
            }
            assertEquals(List.of("b.jar", "c.jar"), names(manager.getOutdatedFiles()));
            assertFalse(manager.hasOutdatedFiles());
        }
    }

    @Test
    void withoutRemoteInfoTheNewestLocalCopyCounts() throws Exception {
        // older has the larger number in its name but its file time is set to 1,000,000 ms, far
        // earlier than the file just written as newer; newer must be chosen, so the choice follows
        // file time and not the name.
        File older = new File(jars, "a_200.dat");
        File newer = new File(jars, "a_100.dat");
        Files.write(older.toPath(), new byte[3]);
        Files.write(newer.toPath(), new byte[4]);
        older.setLastModified(1_000_000L);
        // A copy whose name holds no number must be ignored when choosing.
        Files.write(new File(jars, "a_x.dat").toPath(), new byte[1]);
        try (FileServer server = new FileServer(served, 0)) {
            JarFileManager manager = new JarFileManager();
            manager.addJarFile(new URL(server.getUrl()), "a.jar", false, false);
            DownloadableFile jar = manager.getJarFiles().get(0);
            assertEquals(newer, jar.getLocalFile());
            // With nothing served, the size is taken from the chosen local copy, 4 bytes, and the
            // jar still counts as outdated.
            assertEquals(4, jar.getRemoteSize());
            assertTrue(manager.hasOutdatedFiles());
        }
    }
}
