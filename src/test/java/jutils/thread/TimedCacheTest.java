/*
 * Tests a cache of timestamped entries: the eviction timer should drop the oldest entry and call
 * its expire hook once the cache grows past a size, a direct eviction run should keep young
 * entries until a count limit is passed, and getOrCompute should store a computed value but not a
 * null one. Entries are backdated through setTimestamp, so their age is set without waiting.
 */
package jutils.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TimedCacheTest {

  private static final class Entry extends TimedEntry<String, String> {
    boolean expired;

    Entry(String key, long age) {
      super(key, key);
      // Backdates the entry by age milliseconds, so 300_000 makes it five minutes old at creation.
      setTimestamp(System.currentTimeMillis() - age);
    }

    @Override
    public void expire() {
      // Records the call so a test can check that eviction expired this entry.
      expired = true;
    }
  }

  @Test
  void keepsEntriesAndEvictsTheOldestOnItsTimer() throws InterruptedException {
    TimedCache<String, Entry> cache = new TimedCache<>(2, 2);
    Entry oldest = new Entry("a", 300_000);
    cache.put("a", oldest);
    cache.put("b", new Entry("b", 200_000));
    assertSame(oldest, cache.get("a"));
    cache.put("c", new Entry("c", 100_000));
    // Eviction runs on the cache's own timer, so the test polls here rather than asserting at
    // once.
    awaitSizeAtMost(cache, 2);
    assertEquals(2, cache.size());
    assertNull(cache.get("a"));
    assertTrue(oldest.expired);
    cache.clear();
    cache.put("d", new Entry("d", 300_000));
    cache.put("e", new Entry("e", 200_000));
    cache.put("f", new Entry("f", 100_000));
    awaitSizeAtMost(cache, 2);
    assertEquals(2, cache.size(), "a cleared cache is evicted again once it is filled");
    cache.clear();
  }

  /** Waits up to 5 s for the eviction timer to bring the cache down to the size. */
  private static void awaitSizeAtMost(TimedCache<String, Entry> cache, int size) throws InterruptedException {
    long end = System.currentTimeMillis() + 5000;
    while (cache.size() > size && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
  }

  @Test
  void keepsYoungEntriesBelowTheHardLimit() {
    TimedCache<String, Entry> cache = new TimedCache<>(1, 3);
    cache.put("a", new Entry("a", 0));
    cache.put("b", new Entry("b", 0));
    // Runs eviction directly, without the timer; both entries are brand new and the test expects
    // both kept.
    TimedCache.runEviction(cache);
    assertEquals(2, cache.size());
    cache.put("c", new Entry("c", 0));
    cache.put("d", new Entry("d", 0));
    TimedCache.runEviction(cache);
    // Four entries with a second constructor argument of 3 should lose exactly one, the first one
    // put.
    assertEquals(3, cache.size());
    assertNull(cache.get("a"));
    cache.clear();
  }

  @Test
  void getOrComputeStoresTheComputedValue() {
    TimedCache<String, Entry> cache = new TimedCache<>();
    Entry made = cache.getOrCompute("k", k -> new Entry(k, 0));
    assertSame(made, cache.get("k"));
    assertSame(made, cache.getOrCompute("k", k -> new Entry(k, 0)));
    // A null result is expected to be neither returned as stored nor counted, so the size stays 1.
    assertNull(cache.getOrCompute("n", k -> null));
    assertEquals(1, cache.size());
  }
}
