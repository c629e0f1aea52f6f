/*
 * Exercises the restart-data store against a temporary settings directory. Each test points
 * SettingsHolder at a fresh temp folder holding a user folder u1 and a minimal ini, then writes,
 * reads or toggles restart data through AutoRestartFiles. Login state comes from an anonymous
 * LoginSettings installed with SettingsHolder.setLoginContext. Tests also rewrite the ini mid-test
 * to flip keys such as fakeAutoRestart or the per-user AutoRestart. Tests that change the daily
 * flag wait for queued AppSettings work before asserting. tearDown clears the login context and
 * the restart property, so the next test starts blank.
 */
package obtator.autorestart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jauthentication.SessionToken;
import obtator.jauthentication.TokenType;
import obtator.jclient.login.IJtsContext;
import obtator.jclient.login.LoginSettings;
import obtator.jclient.login.UserCredentials;
import obtator.jutils.AppSettings;
import obtator.jsetting.JtsIniSettings;
import obtator.jsetting.SettingsHolder;

class AutoRestartFilesTest {
    /**
     * JUnit creates and deletes this directory for every test, so restart files written by one
     * test are never seen by another.
     */
    @TempDir
    Path dir;
    Path userDir;

    @BeforeEach
    void setUp() throws IOException {
        // Must run before any file work so the settings lookups in the tested code use the temp
        // directory and not a real settings folder.
        SettingsHolder.setDir(dir.toString());
        // The folder name matches the user dirname stored in the restart data, so
        // readDataFromUserDir("u1") finds the file written into this folder.
        userDir = Files.createDirectory(dir.resolve("u1"));
        // Starts each test with an ini holding only an empty Logon section; tests that need a key
        // overwrite the whole file.
        Files.write(dir.resolve(JtsIniSettings.JTS_INI), "[Logon]\r\n".getBytes());
    }

    @AfterEach
    void tearDown() {
        // The login context is static and shared by the JVM, so clearing it keeps one test's login
        // out of the next.
        SettingsHolder.setLoginContext(null);
        System.clearProperty("restart");
    }

    /**
     * Queues a latch countdown through AppSettings.runAsync and waits up to ten seconds for it,
     * letting saves that setDailyRestart queued earlier run before the file state is checked,
     * assuming queued tasks run in order.
     */
    private static void awaitBackgroundSaves() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AppSettings.runAsync(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * One fixed record used by every test; the negative token value checks that the sign survives
     * a write and read.
     */
    private static AutoRestartData data(AutoRestartType type) {
        return AutoRestartDataBuilder.create().setAutoRestartType(type).setHost("127.0.0.1").setUserDirname("u1")
                .setSessionToken(new SessionToken(BigInteger.valueOf(-123456789L), TokenType.SOFT)).setPaperMode(true).build();
    }

    @Test
    void writtenRestartDataIsReadBackEqualFromAnOwnerOnlyFile() throws IOException {
        // Nothing has been written to the fresh folder yet, so exists must start false.
        assertFalse(AutoRestartFiles.exists());
        AutoRestartFiles.writeDataToDir(data(AutoRestartType.DAILY), userDir);

        AutoRestartData read = AutoRestartFiles.readDataFromUserDir("u1");
        assertEquals(AutoRestartType.DAILY, read.getAutoRestartType());
        assertEquals("127.0.0.1", read.getHost());
        assertEquals("u1", read.getUserDirname());
        assertEquals(BigInteger.valueOf(-123456789L), read.getSessionToken().getValue());
        assertEquals(TokenType.SOFT, read.getSessionToken().getType());
        assertTrue(read.isPaperMode());
        assertTrue(AutoRestartFiles.exists());
        // The file must be readable and writable by its owner only; reading POSIX permissions
        // needs a POSIX file system.
        assertEquals(EnumSet.of(PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE),
                Files.getPosixFilePermissions(userDir.resolve("autorestart")));
    }

    @Test
    void aDamagedRestartFileIsRefused() throws IOException {
        AutoRestartFiles.writeDataToDir(data(AutoRestartType.ON_DEMAND), userDir);
        Path file = userDir.resolve("autorestart");
        byte[] bytes = Files.readAllBytes(file);
        // Cutting the last five bytes leaves a truncated file, which must be refused with
        // IOException rather than read as partial data.
        Files.write(file, java.util.Arrays.copyOf(bytes, bytes.length - 5));

        assertThrows(IOException.class, () -> AutoRestartFiles.readDataFromUserDir("u1"));
    }

    /**
     * Installs a login context that answers isRestartOnDemand with the first flag and every
     * hasCcpFeature query with the second, so each combination can be tried without a real login.
     */
    private static void login(boolean restartOnDemand, boolean tst) {
        SettingsHolder.setLoginContext(new LoginSettings() {
            @Override
            public boolean isRestartOnDemand() {
                return restartOnDemand;
            }

            @Override
            public boolean hasCcpFeature(IJtsContext.CcpConnectionFeature feature) {
                return tst;
            }
        });
    }

    @Test
    void autoRestartNeedsAPendingVersionAndDailyRestartTheServersFeature() throws IOException {
        login(true, true);
        // The ini has no fakeAutoRestart key yet, so the answer is false even with both login
        // flags on.
        assertFalse(AutoRestartFiles.isAutoRestartEnabled(AutoRestartType.ON_DEMAND));

        // The ini is rewritten with fakeAutoRestart=true, and the next check is expected to see it
        // without any explicit reload.
        Files.write(dir.resolve(JtsIniSettings.JTS_INI), "[Logon]\r\nfakeAutoRestart=true\r\n".getBytes());
        assertTrue(AutoRestartFiles.isAutoRestartEnabled(AutoRestartType.ON_DEMAND));
        assertTrue(AutoRestartFiles.isAutoRestartEnabled(AutoRestartType.DAILY));
        // DAILY also needs the login to report the feature; turning only that off flips the result
        // to false.
        login(true, false);
        assertFalse(AutoRestartFiles.isAutoRestartEnabled(AutoRestartType.DAILY));
        // DAILY also needs restart-on-demand, even when the feature is reported.
        login(false, true);
        assertFalse(AutoRestartFiles.isAutoRestartEnabled(AutoRestartType.DAILY));
    }

    @Test
    void dailyRestartIsSetPerUserAndTurningItOffDropsTheRestartData() throws Exception {
        // The credentials carry the same token as the stored data, so the test can see
        // setDailyRestart clear it.
        UserCredentials credentials = new UserCredentials("u1", "pw");
        credentials.setSessionToken(data(AutoRestartType.DAILY).getSessionToken());
        AutoRestartFiles.writeDataToDir(data(AutoRestartType.DAILY), userDir);

        // Enabling daily restart is expected to take the token off the credentials and to set the
        // flag for this user path only, so user u2 stays off.
        AutoRestartFiles.setDailyRestart(credentials, userDir, true);
        awaitBackgroundSaves();
        assertTrue(AutoRestartFiles.isDailyRestartForPath(userDir));
        assertFalse(AutoRestartFiles.isDailyRestartForUser("u2"));
        assertNull(credentials.getSessionToken());

        // Turning daily restart off must clear the flag and also delete the restart file, which is
        // why exists returns false afterwards.
        AutoRestartFiles.setDailyRestart(credentials, userDir, false);
        awaitBackgroundSaves();
        assertFalse(AutoRestartFiles.isDailyRestartForPath(userDir));
        assertFalse(AutoRestartFiles.exists());
    }

    @Test
    void aDailyUserLogsInAgainWithARestartToken() throws Exception {
        UserCredentials credentials = new UserCredentials("u1", "pw");
        SessionToken soft = data(AutoRestartType.DAILY).getSessionToken();
        credentials.setSessionToken(soft);
        // With the restart property set but no per-user AutoRestart key, the credentials' own SOFT
        // token comes back as it is.
        System.setProperty("restart", "1");
        assertEquals(TokenType.SOFT, AutoRestartFiles.getSessionToken(credentials, userDir).getType());

        // AutoRestart=true in the u:u1 section marks u1 as a daily user; the token then returned
        // keeps the soft token's value but has type TST.
        Files.write(dir.resolve(JtsIniSettings.JTS_INI), "[u:u1]\r\nAutoRestart=true\r\n".getBytes());
        SessionToken token = AutoRestartFiles.getSessionToken(credentials, userDir);
        assertEquals(TokenType.TST, token.getType());
        assertEquals(soft.getValue(), token.getValue());
    }
}
