/*
 * Checks LoginConfig.parse. The first argument is the settings directory, created when missing; a
 * Peer entry in its jts.ini gives a custom connection, and without one the connection uses the
 * Region.PRIMARY host. A second argument is taken as the user, and the options become the
 * SettingsHolder login context. The second test serves a locales jar from a local FileServer and
 * checks that parsing downloads it into the jars folder and applies the requested locale.
 */
package obtator.jclient.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.feature.configure.language.LocaleManager;
import obtator.ji18n.Messages;
import obtator.jsetting.SettingsHolder;
import obtator.trader.common.url.Region;
import stubs.FileServer;
import stubs.LocalesJar;

class LoginConfigTest {

    @TempDir
    Path dir;

    @Test
    void theSettingsDirectoryNamesTheLoginServer() throws Exception {
        Path settings = this.dir.resolve("jts");
        LoginParams noPeer = LoginConfig.parse(new String[] {settings.toString()});
        // parse itself must create the directory, since nothing else does before this check.
        assertTrue(Files.isDirectory(settings));
        assertFalse(noPeer.getOptions().hasCustomConnection());
        assertEquals(Region.PRIMARY.getHost(), noPeer.getOptions().getConnection().getHostName());

        Files.write(settings.resolve("jts.ini"), "[Communication]\r\nPeer=127.0.0.1:4001\r\n".getBytes());
        LoginParams params = LoginConfig.parse(new String[] {settings.toString(), "user1"});

        LoginSettings options = params.getOptions();
        assertTrue(options.hasCustomConnection());
        assertEquals("127.0.0.1", options.getConnection().getHostName());
        assertEquals(4001, options.getConnection().getPort());
        assertEquals("user1", params.getUser());
        assertSame(options, SettingsHolder.getLoginContext());
        // Relative names resolve against the settings directory, which is where the failure file
        // is kept.
        assertEquals(settings.resolve("loginFailFrequency.txt").toString(), options.resolvePath("loginFailFrequency.txt"));
    }

    @Test
    void theStartupLocaleComesFromTheDownloadedLocalesJar() throws Exception {
        Path settings = this.dir.resolve("jts");
        Files.createDirectories(settings);
        Files.write(settings.resolve("jts.ini"), "[Communication]\r\nPeer=127.0.0.1:4001\r\n".getBytes());
        File served = Files.createDirectory(dir.resolve("served")).toFile();
        LocalesJar.build(new File("stubs/locales"), new File(served, LocaleManager.LOCALES_JAR_NAME));
        try (FileServer server = new FileServer(served, 0)) {
            // The trailing slash is stripped from the server URL before it is passed as Locale=,
            // and locale=de asks for German.
            LoginConfig.parse(new String[] {settings.toString(), "Locale=" + server.getUrl().replaceAll("/$", ""), "locale=de"});
        }
        assertTrue(Files.isRegularFile(settings.resolve("jars").resolve(LocaleManager.LOCALES_JAR_NAME)));
        assertEquals("de", System.getProperty("locale_to_use"));
        // The message bundle must already return the German text from the downloaded jar once
        // parse returns.
        assertEquals("Passwort", Messages.get("Password"));
    }
}
