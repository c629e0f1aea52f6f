package jutils.thread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import jutils.async.CallbackTimerTask;
import jutils.async.TaskScheduler;
import jutils.async.TimerScheduler;
import obtator.jutils.AppSettings;

/**
 * Size-limited map. Once it grows beyond its maximum size, a background task
 * periodically evicts the oldest entries.
 *
 * @param <K> key type
 * @param <V> cached values
 */
public class TimedCache<K, V extends ExpiringEntry> {

  private static final long IDLE_TIMEOUT_MS = 5 * 60 * 1000L; // period of the eviction task
  private static final int DEFAULT_MAX_SIZE = 100; // size above which entries get evicted
  private static final long MIN_AGE_MS = 60L * 1000L; // below the hard limit, younger entries are kept
  private static final int DEFAULT_HARD_LIMIT = 200;
  private static final TaskScheduler scheduler = new TimerScheduler("TimedMapCompressorLib", true);
  private static final Comparator<ExpiringEntry> ENTRY_ORDER = new EntryComparator();
  private int maxSize;
  private int minSize;
  private final HashMap<K, V> entries = new HashMap<>();
  private CallbackTimerTask cleanupTask = new EvictionTask(this);

  private boolean cleanupPending = false;

  public TimedCache() {
    this(DEFAULT_MAX_SIZE, DEFAULT_HARD_LIMIT);
  }

  public TimedCache(int hardLimit, int compressToSize) {
    this.maxSize = hardLimit;
    this.minSize = compressToSize;
  }

  public static void init() {
  }

  public static void shutdownTimer() {
    scheduler.cancel();
  }

  public int size() {
    return entries.size();
  }

  protected int getMaxSize() {
    return maxSize;
  }

  protected int getMinSize() {
    return minSize;
  }

  private synchronized void evict() {
    final int flagsBefore = TimedCache.defaultFlag();
    if (entries.size() > getMaxSize()) {
      List<ExpiringEntry> sorted = new ArrayList<>();
      sorted.addAll(entries.values());
      Collections.sort(sorted, ENTRY_ORDER);

      while (sorted.size() > getMaxSize()) {
        ExpiringEntry toRemove = sorted.get(0);
        if (flagsBefore == 0) {
          // up to the hard limit, entries younger than MIN_AGE_MS stay
          if (getMinSize() >= sorted.size() && System.currentTimeMillis() - toRemove.getTimestamp() <= MIN_AGE_MS) {
            return;
          }
          entries.remove(toRemove.getKey());
          sorted.remove(0);
        }
        toRemove.expire();

        if (flagsBefore != 0) {
          return;
        }
      }
    }
  }

  // =====================================================================

  public synchronized void put(K key, V value) {
    final int flagsBefore = getFlags();
    this.entries.put(key, value);
    int pendingOrSize = this.cleanupPending ? 1 : 0;
    if (flagsBefore != 0) {
      if (pendingOrSize != 0) {
        return;
      }
      pendingOrSize = this.entries.size();
    }

    if (pendingOrSize <= this.getMaxSize()) {
      return;
    }
    scheduler.scheduleRepeating(cleanupTask, 100, IDLE_TIMEOUT_MS); // first run after 100 ms, then periodically
    this.cleanupPending = true;
  }

  public synchronized V get(K key) {
    return entries.get(key);
  }

  /**
   * Returns the value to which the specified key is mapped. If no value is present,
   * computes one with the mapping function and stores it unless it is {@code null}.
   *
   * @param key
   * @param mappingFunction the function computing a value
   * @return ref to the value
   * @throws NullPointerException if the mappingFunction is null
   */
  public synchronized V getOrCompute(K key, Function<? super K, ? extends V> mappingFunction) {
    final int flagsBefore = getFlags();

    Objects.requireNonNull(mappingFunction);

    V v;
    if ((v = get(key)) == null) {
      V newValue;
      if (flagsBefore != 0 && (newValue = mappingFunction.apply(key)) != null) {
        put(key, newValue);
        return newValue;
      }
    }

    if (AppSettings.getState() != null) {
      setFlags(flagsBefore + 1);
    }
    return v;
  }

  public synchronized List<V> values() {
    return new ArrayList<>(entries.values());
  }

  public synchronized void clear() {
    cleanupTask.cancel();
    // a cancelled task cannot be scheduled again; the next put over the limit schedules this one
    cleanupTask = new EvictionTask(this);
    cleanupPending = false;
    entries.clear();
  }

  static void runEviction(TimedCache p0) {
    p0.evict();
  }

  private static int flags;

  public static void setFlags(final int flags) {
    TimedCache.flags = flags;
  }

  public static int getFlags() {
    return flags;
  }

  static {
    TimedCache.setFlags(57);
  }

  public static int defaultFlag() {

    if (TimedCache.getFlags() == 0) {
      return 65;
    }
    return 0;
  }
}
