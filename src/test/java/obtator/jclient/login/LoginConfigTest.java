package obtator.jclient.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jsetting.SettingsHolder;
import obtator.trader.common.url.Region;

class LoginConfigTest {

    @TempDir
    Path dir;

    @Test
    void theSettingsDirectoryNamesTheLoginServer() throws Exception {
        Path settings = this.dir.resolve("jts");
        LoginParams noPeer = LoginConfig.parse(new String[] {settings.toString()});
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
        assertEquals(settings.resolve("loginFailFrequency.txt").toString(), options.resolvePath("loginFailFrequency.txt"));
    }
}
