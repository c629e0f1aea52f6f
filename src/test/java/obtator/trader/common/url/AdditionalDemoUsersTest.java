/*
 * Parses comma-separated entries of the form key=prio:n/name:text, with space allowed after a
 * comma. Names are URL-decoded (+ becomes a space, %2F becomes /), and an entry without prio gets
 * -1, which sorts it first.
 */
package obtator.trader.common.url;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class AdditionalDemoUsersTest {

    @Test
    void parsesEntriesAndSortsThemByPriority() {
        DemoUser[] users = new AdditionalDemoUsers(
                "futures=prio:2/name:Futures+demo, options=prio:1/name:Options%2Fdemo,fx=name:FX").getEntries();
        assertArrayEquals(new DemoUser[] {
                new DemoUser("fx", -1, "FX"),
                new DemoUser("options", 1, "Options/demo"),
                new DemoUser("futures", 2, "Futures demo") }, users);
    }

    @Test
    void aMalformedEntryOrNoTextGivesNoEntries() {
        // One entry without "=" voids the whole list, and null text gives none. A prio that isn't
        // a number, or has no value, still counts as an entry.
        assertNull(new AdditionalDemoUsers("a=prio:1,b").getEntries());
        assertNull(new AdditionalDemoUsers(null).getEntries());
        assertEquals(1, new AdditionalDemoUsers("a=prio:x").count());
        assertEquals(1, new AdditionalDemoUsers("a=prio").count());
    }
}
