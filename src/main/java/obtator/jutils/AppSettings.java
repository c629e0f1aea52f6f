/*
 * Gathers static helpers used across the client: null-safe string and equality tests,
 * operating-system checks, text and path formatting, and two ways to run work away from the
 * caller. Background tasks go to one daemon worker through runAsync, and sync waits on them. Swing
 * work goes to the event dispatch thread through runOnEdt, runLater, invokeLater, EXECUTOR or
 * runAndWait. Many getters return null or fixed flags, and the setters that take String arrays
 * have empty bodies, so their results never depend on arguments. The one application context
 * handed out reports QA off and a connection configuration with no values.
 */
package obtator.jutils;

import java.awt.Window;
import java.time.DayOfWeek;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

import obtator.jclient.ConnectionConfig;
import obtator.jclient.context.IApplicationContext;

/**
 * Shared static helpers and the holders that the obfuscated code tests.
 */
public class AppSettings {

  /** Null on the normal path. */
  public static Object getState() {
    return null;
  }

  /** Null on the normal path. */
  public static Object getGuard() {
    return null;
  }

  /** Null on the normal path. */
  public static Object getDebugSetting() {
    return null;
  }

  /** Null on the normal path. */
  public static Object getContext() {
    return null;
  }

  /** Null on the normal path. */
  public static Object getInstance() {
    return null;
  }

  public static void setValues(String[] values) {
  }

  public static void setArgs(String[] values) {
  }

  public static void setGuard(String[] values) {
  }

  public static void logDebug(String[] values) {
  }

  public static void clearValues(String[] values) {
  }

  /** Runs one task after the other, off the calling thread. */
  private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(task -> {
    // Every worker thread is created here. The single-thread executor keeps one thread at a time
    // and makes a new one if a task's exception ends the old one.
    Thread thread = new NamedThread(task, NamedThread.format("Async"));
    // A daemon thread does not keep the JVM running, so tasks still queued when the last
    // non-daemon thread ends may never run.
    thread.setDaemon(true);
    return thread;
  });

  /**
   * One shared instance for the whole process, returned by getApplicationContext.
   */
  private static final IApplicationContext CONTEXT = new IApplicationContext() {
    @Override
    public boolean isQaEnabled() {
      return false;
    }

    /** The launcher edits no connection settings: nothing to refresh or save. */
    @Override
    public ConnectionConfig getConnectionConfig() {
      // A new anonymous config is built on each call, so two calls never return the same object.
      // Every flag is false, the value map is empty and immutable, and refresh does nothing.
      return new ConnectionConfig() {
        @Override
        public boolean isEnabled() {
          return false;
        }

        @Override
        public boolean isReady() {
          return false;
        }

        @Override
        public boolean isModified() {
          return false;
        }

        @Override
        public Map<String, String> getValues() {
          return Map.of();
        }

        @Override
        public void refresh() {
        }
      };
    }
  };

  /** Null on the normal path. */
  public static Object current() {
    return null;
  }

  public static void apply(String[] values) {
  }

  public static void applyArgs(String[] values) {
  }

  public static boolean isEmpty(byte[] b) {
    return b == null || b.length == 0;
  }

  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }

  public static boolean isBlank(String s) {
    return s == null || s.isBlank();
  }

  public static String nullToEmpty(String s) {
    return s == null ? "" : s;
  }

  public static boolean areEqual(Object a, Object b) {
    return Objects.equals(a, b);
  }

  public static boolean equalsIgnoreCase(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  public static List<String> split(String s, String delimiter) {
    return TextUtils.split(s, delimiter);
  }

  public static void runAsync(Runnable task) {
    // Tasks run one at a time in the order given, and a task that throws does not stop later ones.
    ASYNC.execute(task);
  }

  /** Waits until the tasks handed to runAsync so far have run. */
  public static void sync() {
    try {
      // The empty task is queued behind every earlier one, so get returns only after they have all
      // run. An interruption or failure is passed to Flags.logError, and the method returns
      // normally.
      ASYNC.submit(() -> { }).get();
    } catch (Exception e) {
      Flags.logError(e);
    }
  }

  /**
   * Built when the class loads. instance returns it, and settings returns the object it is called
   * on.
   */
  private static final AppSettings INSTANCE = new AppSettings();

  /** The holder the obfuscated code reads its key through. */
  public static AppSettings instance() {
    return INSTANCE;
  }

  public AppSettings settings() {
    return this;
  }

  /** Non-null on the normal path. */
  public String getKey() {
    return "";
  }

  /** The real context; getContext() is the residue holder that stays null. */
  public static IApplicationContext getApplicationContext() {
    return CONTEXT;
  }

  public static IApplicationContext.Mode getMode() {
    return IApplicationContext.Mode.STANDARD;
  }

  /** A missing jts.ini is reported. */
  public static boolean isMissingFileExpected() {
    return false;
  }

  public static boolean isSaveDisabled() {
    return false;
  }

  public static void configure(String[] values) {
  }

  /** Same as {@link #isNotEmpty(String)}. */
  public static boolean isEnabled(String s) {
    return isNotEmpty(s);
  }

  /** A value for a field of an NS message: ';' and '%' are percent-encoded; null gives "". */
  public static String escape(String value) {
    // Percent signs must be replaced first: replacing ';' first would turn its "%3B" into "%253B".
    // Example: "a;b%" gives "a%3Bb%25".
    return value == null ? "" : value.replace("%", "%25").replace(";", "%3B");
  }

  public static String toField(obtator.jauthentication.HardwareInfo info) {
    // A null info throws NullPointerException from toString before any escaping.
    return escape(info.toString());
  }

  public static void updateFlags(String[] values) {
  }

  /** Whether the NS message version is locked down; false on the normal path. */
  public static boolean isLockedDown(int version) {
    return false;
  }

  /** One line per stack frame. */
  public static String formatStackTrace(StackTraceElement[] trace) {
    StringBuilder sb = new StringBuilder();
    for (StackTraceElement e : trace) {
      // Uses the same tab-"at"-frame layout as Throwable.printStackTrace. An empty array gives an
      // empty string.
      sb.append("\tat ").append(e).append('\n');
    }
    return sb.toString();
  }

  /** The English name of a Calendar.DAY_OF_WEEK value. */
  public static String dayName(int dayOfWeek) {
    // Calendar counts from Sunday = 1 and DayOfWeek from Monday = 1. Sunday (1) gives (1+5)%7+1 =
    // 7, SUNDAY, and Monday (2) gives 7%7+1 = 1, MONDAY. Other ints are not rejected: 0 gives
    // Saturday, and values below -5 throw DateTimeException.
    return DayOfWeek.of((dayOfWeek + 5) % 7 + 1).getDisplayName(TextStyle.FULL, Locale.ENGLISH);
  }

  public static boolean isWindows() {
    // The test is case-sensitive, unlike isMac, isLinux and isUnix, which lower-case the name
    // first. An unset property gives false.
    return System.getProperty("os.name", "").startsWith("Windows");
  }

  /** A restart is supported when the launcher was given the restart property. */
  public static boolean isRestartSupported(jclient.ClientEnvironment environment) {
    return isNotEmpty(jclient.ClientEnvironment.getRestart());
  }

  /** Components are named for automated UI tests only; off in normal runs. */
  public static boolean isComponentNamingEnabled() {
    return false;
  }

  /** The text of a plain message: never null, with Windows line ends made plain. */
  public static String formatText(String text) {
    // Only CRLF pairs are changed; a lone '\r' stays.
    return text == null ? "" : text.replace("\r\n", "\n");
  }

  /** Not null and not only white space. */
  public static boolean hasText(String s) {
    return s != null && !s.isBlank();
  }

  public static boolean isNull(Object o) {
    return o == null;
  }

  public static boolean isMac() {
    // osName is lower-cased, so "Mac OS X" matches "mac".
    return osName().startsWith("mac");
  }

  public static boolean isLinux() {
    return osName().startsWith("linux");
  }

  public static boolean isUnix() {
    String os = osName();
    // These are substring tests, so Linux also counts as Unix ("linux" contains "nux"), as do AIX
    // and SunOS; a name with "mac" does not.
    return os.contains("nix") || os.contains("nux") || os.contains("aix") || os.contains("sunos");
  }

  private static String osName() {
    return System.getProperty("os.name", "").toLowerCase();
  }

  /** Null on the normal path. */
  public static Object getDebugOverride() {
    return null;
  }

  /** Null on the normal path. */
  public static Object getFlags() {
    return null;
  }

  public static void setFlags(String[] values) {
  }

  /** Null on the normal path. */
  public static Object getActive() {
    return null;
  }

  public static void handleArgs(String[] values) {
  }

  public static void processArgs(String[] values) {
  }

  public static void init(String[] values) {
  }

  /** Null on the normal path. */
  public static Object getDebugHandle() {
    return null;
  }

  /** True for an IPv4 or IPv6 address literal. */
  public static boolean isIpAddress(String host) {
    // The first pattern takes four dot-separated runs of one to three digits, checking only the
    // digit counts. The second takes hex digits, colons and dots with at least one colon,
    // optionally in brackets. So "::1" and "[fe80::1]" pass, while a host name such as "localhost"
    // fails.
    return host != null && (host.matches("\\d{1,3}(\\.\\d{1,3}){3}") || host.matches("\\[?[0-9a-fA-F:.]*:[0-9a-fA-F:.]*\\]?"));
  }

  public static void setSentinel(String[] values) {
  }

  /** Runs tasks on the event dispatch thread. */
  public static final Executor EXECUTOR = SwingUtilities::invokeLater;

  /** Runs the task at once on the event dispatch thread, else queues it there. */
  public static void runOnEdt(Runnable task) {
    // On the dispatch thread the task runs at once, ahead of any events already queued. runLater
    // and invokeLater always queue instead.
    if (SwingUtilities.isEventDispatchThread()) {
      task.run();
    } else {
      SwingUtilities.invokeLater(task);
    }
  }

  /** Queues the task on the event dispatch thread. */
  public static void runLater(Runnable task) {
    SwingUtilities.invokeLater(task);
  }

  /** Centers the window on the screen. */
  public static void placeWindow(Window window) {
    window.setLocationRelativeTo(null);
  }

  /** The throwable itself or the first of its causes that is of the type; null if none is. */
  public static <T extends Throwable> T findCause(Throwable t, Class<T> type) {
    for (Throwable c = t; c != null; c = c.getCause()) {
      // The throwable itself is checked first, then each cause in turn. For example, searching a
      // RuntimeException caused by an IOException for IOException returns that IOException.
      if (type.isInstance(c)) {
        return type.cast(c);
      }
    }
    return null;
  }

  /** Runs the task on the event dispatch thread, later. */
  public static void invokeLater(Runnable task) {
    javax.swing.SwingUtilities.invokeLater(task);
  }

  /** The path of a file in a directory. */
  public static String buildPath(String dir, String fileName) {
    // File joins the two with the platform separator, and a null dir gives just fileName.
    return new java.io.File(dir, fileName).getPath();
  }

  /** Null on the normal path. */
  public static Object getOverride() {
    return null;
  }

  /** Null on the normal path. */
  public static Object getCurrent() {
    return null;
  }

  public static void report(String[] values) {
  }

  /** The login window offers the proxy and name-resolution settings. */
  public static boolean isRestricted() {
    return false;
  }

  /** An unusable proxy setting is replaced by the system's proxy. */
  public static boolean isProxyDetectionEnabled() {
    return true;
  }

  public static boolean isPositive(int value) {
    return value > 0;
  }

  /** The product name the texts name; the installer's name if it gives one. */
  public static String getProductName() {
    String name = jclient.ClientEnvironment.getProductName();
    // A null or empty name from the installer falls back to the CommonText product name.
    return isEmpty(name) ? obtator.trader.common.tag.CommonText.PRODUCT_NAME.getText() : name;
  }

  /** Fills the {0}, {1}, ... placeholders of the pattern. */
  public static String format(String pattern, String[] args) {
    // The cast spreads the array so each string fills one placeholder. MessageFormat treats single
    // quotes as quoting, so an apostrophe in pattern must be doubled to appear.
    return java.text.MessageFormat.format(pattern, (Object[]) args);
  }

  /** Runs the task on the event dispatch thread and waits until it has run. */
  public static void runAndWait(Runnable task) {
    // invokeAndWait throws an Error when called from the dispatch thread, so that case runs the
    // task directly.
    if (SwingUtilities.isEventDispatchThread()) {
      task.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(task);
    } catch (InterruptedException e) {
      // The interrupt flag is set again so callers can see it. The method returns without waiting,
      // and the task may still run later.
      Thread.currentThread().interrupt();
    } catch (java.lang.reflect.InvocationTargetException e) {
      // An exception thrown by the task is unwrapped from InvocationTargetException and rethrown
      // unchecked.
      throw new IllegalStateException(e.getCause());
    }
  }

  /** Waits the milliseconds; false when the wait was interrupted. */
  public static boolean pause(int millis) {
    return Flags.sleep(millis);
  }

  /** True when both are null or equal ignoring case (user names). */
  public static boolean isSame(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }
}
