/*
 * Builds the login server, the recent users and the name-resolution mode at construction, reading
 * them from the jts.ini of whatever settings directory is current at that moment. SettingsHolder
 * must therefore point at the right directory before an instance is made. Values from key=value
 * arguments live in an in-memory map, while the cookbook mode, browser path and time zone are read
 * from or written to jts.ini on each call. The recent-user list is one mutable list shared with
 * every LoginController handed out, and refresh rereads it in place. Because the settings are
 * local only, the answers about server-side storage are fixed.
 */
package obtator.jclient.login;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import obtator.jclient.context.IApplicationContext;
import obtator.jconnection.ConnectionSettings;
import obtator.jsetting.JtsIniSettings;
import obtator.jsetting.SettingsHolder;
import obtator.trader.common.url.MiscUrls;
import obtator.trader.common.url.Region;
import obtator.trader.common.url.WebRegionMgr;

/**
 * The settings a login window runs with: the login server to connect to, the settings directory,
 * the recent users and what the window shows at the first run.
 */
public class LoginSettings implements ConfigurableLoginContext {

  /** The regions' own login servers: a connection equal to one of them is not a custom one. */
  public static final List<ConnectionSettings> DEFAULT_CONNECTIONS = Collections.unmodifiableList(Arrays.asList(
      endpointOf(Region.DEFAULT), endpointOf(Region.GLOBAL), endpointOf(Region.EUROPE), endpointOf(Region.ASIA),
      endpointOf(Region.ALTERNATE), endpointOf(Region.PACIFIC), endpointOf(Region.AMERICAS)));

  /** The jts.ini key ([Logon]) of the browser path. */
  public static final String BROWSER_PATH = "BrowserPath";

  /**
   * The server the login connects to. getPeer returns this same object, and setConnection replaces
   * it without touching customConnection.
   */
  private ConnectionSettings connection;
  private boolean customConnection;
  /**
   * Filled by readRecentUsers in jts.ini order and always cleared and refilled rather than
   * replaced, so callers holding the list from getRecentUsers see each refresh.
   */
  private final List<String> recentUsers = new ArrayList<>();
  private final Map<String, String> values = new HashMap<>();
  /**
   * This initializer runs before the constructor body and reads the jts.ini of the settings
   * directory current at construction.
   */
  private WebRegionMgr.CookbookMode cookbookMode = savedCookbookMode();
  private String language;
  private boolean noInternet;
  private boolean showWelcome;

  /**
   * Starts on the private WAN server jts.ini names ([Communication] Profile), else on the login
   * server it names ([Communication] Peer), else on the primary region.
   */
  public LoginSettings() {
    readRecentUsers();
    ConnectionSettings peer = SettingsHolder.getInstance().getPeer();
    // A peer counts as custom only when it is present and valid. The flag keeps this value even
    // when a private WAN server below replaces the connection.
    customConnection = peer != null && peer.isValid();
    connection = customConnection ? peer : endpointOf(Region.PRIMARY);
    // The private WAN server the last login went through, by the name jts.ini keeps.
    String profile = JtsIniSettings.getUserProfile(null);
    // There is no break, so if several servers carry the saved profile name, the last one in
    // SERVERS wins. A null profile matches no server whose name is non-null.
    for (PrivateWanServer server : PrivateWanServers.SERVERS) {
      if (server.getProfileName().equals(profile)) {
        connection = server;
      }
    }
    // The Use SSL choice jts.ini keeps for this server ([Logon] SupportsSSL, at most a day old).
    connection.setSslStatus(JtsIniSettings.isSslSupported(connection));
  }

  /** The name-resolution mode jts.ini keeps ([Communication] cookbook), else DEFAULT. */
  private static WebRegionMgr.CookbookMode savedCookbookMode() {
    String saved = JtsIniSettings.getSingleValue(JtsIniSettings.COMMUNICATION, JtsIniSettings.COOKBOOK, null);
    // Modes are matched by exact enum name, case included. A missing key (null) or an unknown
    // spelling finds no mode and falls through to DEFAULT.
    for (WebRegionMgr.CookbookMode mode : WebRegionMgr.CookbookMode.MODES) {
      if (mode.name().equals(saved)) {
        return mode;
      }
    }
    return WebRegionMgr.CookbookMode.DEFAULT;
  }

  private static ConnectionSettings endpointOf(Region region) {
    // Builds a new ConnectionSettings on each call, so the primary-region connection made in the
    // constructor is never one of the DEFAULT_CONNECTIONS objects.
    return new ConnectionSettings(region.getHost(), region.getPort());
  }

  public ConnectionSettings getConnection() {
    return connection;
  }

  public void setConnection(ConnectionSettings connection) {
    this.connection = connection;
  }

  /** True when the login server came from jts.ini rather than from the defaults. */
  public boolean hasCustomConnection() {
    return customConnection;
  }

  /** The file of that name in the settings directory. */
  public String resolvePath(String fileName) {
    // The path follows the settings directory at call time, so the result changes after
    // setSettingsDir.
    return new File(SettingsHolder.getSettingsDir(), fileName).getPath();
  }

  public List<String> getRecentUsers() {
    return recentUsers;
  }

  /** The remembered users as the login form counts them. */
  public LoginController getSavedUserNames() {
    // Each call makes a new controller, but all of them count and refill the one recentUsers list.
    return new LoginController() {
      @Override
      public int getAccountCount() {
        return recentUsers.size();
      }

      @Override
      public void refresh() {
        readRecentUsers();
      }
    };
  }

  private void readRecentUsers() {
    recentUsers.clear();
    String saved = JtsIniSettings.getSingleValue(JtsIniSettings.LOGON, JtsIniSettings.RECENT_USERS, "");
    // For example, "alice, bob,,alice " gives [alice, bob]: entries are trimmed, blank ones are
    // skipped, and repeats (compared case-sensitively) are kept once, in first-seen order. An
    // empty saved value yields no users.
    for (String user : saved.split(",")) {
      if (!user.trim().isEmpty() && !recentUsers.contains(user.trim())) {
        recentUsers.add(user.trim());
      }
    }
  }

  /** The launcher keeps one settings directory. */
  public boolean hasMultipleDirs() {
    return false;
  }

  public DirectoryEntry[] getDirectoryEntries() {
    // Returns one entry, marked as the default, for the current settings directory.
    return new DirectoryEntry[] {new DirectoryEntry(SettingsHolder.getSettingsDir(), true)};
  }

  public IApplicationContext.Mode getMode() {
    return IApplicationContext.Mode.STANDARD;
  }

  public WebRegionMgr.CookbookMode getCookbookMode() {
    return cookbookMode;
  }

  /** Keeps the mode and saves it in jts.ini. */
  @Override
  public void setCookbookMode(WebRegionMgr.CookbookMode mode) {
    this.cookbookMode = mode;
    // The mode is written to jts.ini right away, so savedCookbookMode finds it the next time
    // settings are constructed.
    JtsIniSettings.setCookbookMode(mode);
  }

  @Override
  public String getValue(String key) {
    return values.get(key);
  }

  @Override
  public void setValue(String key, String value) {
    // A plain HashMap, so a later value for the same key replaces the earlier one;
    // LoginConfig.parse copies every argument key in here.
    values.put(key, value);
  }

  /** The launcher names no region: it is resolved from jts.ini or the login server. */
  @Override
  public boolean hasRegionHint() {
    return false;
  }

  @Override
  public boolean isSso() {
    return false;
  }

  @Override
  public ConnectionSettings getPeer() {
    return connection;
  }

  /** The misc URL that says whether the window offers the name-resolution modes. */
  public String getMiscUrl() {
    return MiscUrls.COOKBOOK.getUrl();
  }

  /** The browser the program opens pages in; empty for the system's own. */
  public String getBrowserPath() {
    return JtsIniSettings.getSingleValue(JtsIniSettings.LOGON, BROWSER_PATH, "");
  }

  public String getLanguage() {
    return language;
  }

  /** The zone jts.ini keeps: the one last picked on the window, else the default one. */
  public String getTimeZone() {
    // The fallback is the JVM default at call time, which LoginDefaults.apply may itself have set
    // from this same value.
    return JtsIniSettings.getSingleValue(JtsIniSettings.LOGON, JtsIniSettings.TIME_ZONE, TimeZone.getDefault().getID());
  }

  public void setNoInternet(boolean noInternet) {
    this.noInternet = noInternet;
  }

  public void setSettingsDir(String dir) {
    SettingsHolder.setDir(dir);
  }

  /** True while the settings directory holds no jts.ini yet. */
  public boolean isFirstRun() {
    // Checks the current settings directory, so a directory created by mkdirs at start-up without
    // a jts.ini still counts as a first run.
    return !new File(resolvePath("jts.ini")).exists();
  }

  /** Whether the progress window greets a new account. */
  public boolean getWelcomeInfo() {
    return showWelcome;
  }

  public void setShowWelcome(boolean showWelcome) {
    this.showWelcome = showWelcome;
  }

  /** The launcher's settings stay on this computer: no settings server is asked. */
  public boolean isLocalOnly() {
    return true;
  }

  /** Whether the settings server can store the settings; false while the settings are local. */
  public Boolean getServerSettingsAvailable() {
    // Returns FALSE while isLocalOnly is true, as it is in this class; null is returned only when
    // an override makes isLocalOnly false.
    return isLocalOnly() ? Boolean.FALSE : null;
  }

  /** The user's stored choice to keep the settings on the server; none while local. */
  public Boolean getStoreSettingsChoice() {
    return null;
  }
}
