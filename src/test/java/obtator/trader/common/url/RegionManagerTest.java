/*
 * Tests RegionManager against a jts.ini in a temp directory and a stub LoginContext that supplies
 * only a peer host. The region comes from the ini first, then the suggested name, then the peer
 * host. Web and ad hosts are built from defaults or from overrides.
 */
package obtator.trader.common.url;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.login.LoginContext;
import obtator.jconnection.ConnectionSettings;
import obtator.jsetting.JtsIniSettings;
import obtator.jsetting.SettingsHolder;

class RegionManagerTest {

    @TempDir
    Path dir;

    @BeforeEach
    void useTempDir() {
        SettingsHolder.setDir(dir.toString());
    }

    /**
     * The stub has no region hint, no SSO and no stored values, so only the peer host can affect
     * the result.
     */
    private static LoginContext login(String peerHost) {
        return new LoginContext() {
            public boolean hasRegionHint() { return false; }
            public boolean isSso() { return false; }
            public ConnectionSettings getPeer() { return new ConnectionSettings(peerHost, 4000); }
            public String getValue(String key) { return null; }
            public void setValue(String key, String value) { }
        };
    }

    private void writeIni(String text) throws Exception {
        Files.writeString(dir.resolve(JtsIniSettings.JTS_INI), text);
    }

    @Test
    void resolvesTheRegionFromJtsIniThenTheSuggestionThenThePeer() throws Exception {
        // Region=eu in jts.ini wins over the "asia" suggestion and counts as resolved.
        writeIni("[Communication]\nRegion=eu\n");
        RegionManager manager = new RegionManager();
        manager.resolveRegion(login("hdc1.gateway.example"), "asia");
        assertEquals(Region.EUROPE, manager.getRegion());
        assertTrue(manager.isResolved());

        writeIni("[Communication]\n");
        manager = new RegionManager();
        // With no Region line, the suggested "global" is used.
        manager.resolveRegion(login("hdc1.gateway.example"), "global");
        assertEquals(Region.GLOBAL, manager.getRegion());

        manager = new RegionManager();
        // With no suggestion, the peer host decides regardless of case: hdc1 gives ASIA, yet
        // isResolved stays false.
        manager.resolveRegion(login("HDC1.Gateway.example"), null);
        assertEquals(Region.ASIA, manager.getRegion());
        assertFalse(manager.isResolved());
        assertTrue(manager.getAvailableRegions().contains(Region.ASIA));

        manager = new RegionManager();
        // An unknown host and an unknown suggestion give UNKNOWN.
        manager.resolveRegion(login("elsewhere.example"), "nowhere");
        assertEquals(Region.UNKNOWN, manager.getRegion());
    }

    @Test
    void buildsWebAndAdHostUrlsFromTheOverrides() throws Exception {
        writeIni("[Communication]\n");
        RegionManager manager = new RegionManager();
        // Without overrides, the ndc1 peer gives the default web host over http and the dam host
        // api.brokerweb.example.
        manager.resolveRegion(login("ndc1.gateway.example"), null);
        assertEquals("http://www.brokerweb.example/a/b", manager.buildWebUrl("/a/b"));
        assertEquals("api.brokerweb.example", manager.getDamHost());

        manager.putOverride(RegionManager.WEBSERVER_KEY, "web.example:8080");
        manager.putOverride("region_dam", "dam.%WEBSERVER%");
        assertEquals("https://web.example:8080/x?y=1", manager.toRegionUrl("https://other.example/x?y=1"));
        assertEquals("dam.web.example:8080", manager.getDamHost());
    }
}
