/*
 * Holds one login's mutable state. It is built with a user and password, and the window or
 * LoginUtils fills in the rest through setters. update copies in another login's choices while
 * this object keeps its own session token, original user and demo credentials. The static helpers
 * normalize and classify user names and check typed text against precompiled patterns, trimming it
 * first. The CredentialsSource answers for auto-login, saved password and read-only are fixed at
 * false.
 */
package obtator.jclient.login;

import java.util.Locale;
import java.util.regex.Pattern;

import obtator.jauthentication.Account;
import obtator.jauthentication.SessionToken;
import obtator.jclient.CredentialsSource;
import obtator.jsetting.JtsIniSettings;
import obtator.trader.common.url.DemoUser;

/**
 * The user name and password of a login, with what the login window adds to them: the account file
 * of a demo login, the demo type, the live or paper choice and the restart credentials.
 */
public class UserCredentials implements CredentialsSource {

  /** The user name and password a demo login uses. */
  public static final UserCredentials DEMO_CREDENTIALS = new UserCredentials("demo", "secret");

  private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
  private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_.]{1,32}");
  /**
   * Adds '-' and '@' to the allowed characters and allows up to 64 of them.
   */
  private static final Pattern ALTERNATE_USERNAME = Pattern.compile("[A-Za-z0-9_.\\-@]{1,64}");

  private String userName;
  private String password;
  private String accountFile;
  private DemoUser demoType;
  private boolean paperOnly;
  private String profile;
  private Boolean liveMode;
  private String restartUser;
  /**
   * Serves as the session token when this login's user is the restart user and no token of its own
   * is set.
   */
  private SessionToken restartPassword;
  private SessionToken sessionToken;
  private String originalUser;
  private UserCredentials demoCredentials;

  public UserCredentials(String userName, String password) {
    this(userName, password, null, null);
  }

  public UserCredentials(String userName, String password, String accountFile, DemoUser demoType) {
    this.userName = userName;
    this.password = password;
    this.accountFile = accountFile;
    this.demoType = demoType;
  }

  public String getUserName() {
    return userName;
  }

  @Override
  public String getUsername() {
    return userName;
  }

  @Override
  public void setUsername(String userName) {
    this.userName = userName;
  }

  public String getPassword() {
    return password;
  }

  /** The name the login is known under: the account file of a demo login, else the user name. */
  public String getLoginName() {
    // For example, a demo login built with account file f and user u is known as f; without an
    // account file it is known as u.
    return accountFile != null ? accountFile : userName;
  }

  /** The account file of a demo login. */
  public String getHost() {
    return accountFile;
  }

  /** The user who logged in, when the server gave the login a demo user of its own. */
  public String getOriginalUser() {
    return originalUser;
  }

  public void setOriginalUser(String originalUser) {
    this.originalUser = originalUser;
  }

  /** The demo user the server allocated to this login. */
  public void setDemoCredentials(UserCredentials demoCredentials) {
    this.demoCredentials = demoCredentials;
  }

  /** The account this user chose last time, or null. */
  public Account getLastUsedAccount() {
    // The account is looked up in jts.ini by the user name exactly as stored here, without
    // normalizing.
    return JtsIniSettings.getUserToken(userName);
  }

  /** The password as the legacy challenge answer hashes it: the seed followed by the password. */
  public String getEncodedPassword(String seed) {
    // For example, seed s1 and password pw give s1pw; a null seed gives the password alone.
    return seed == null ? password : seed + password;
  }

  public DemoUser getDemoType() {
    return demoType;
  }

  /** The type of account: the demo type's level, or null for a regular account. */
  public String getAccountType() {
    return demoType == null ? null : demoType.getTkLevel();
  }

  /** The launcher's credentials carry no password, so they never log in by themselves. */
  @Override
  public boolean isAutoLogin() {
    return false;
  }

  @Override
  public boolean isSavePassword() {
    return false;
  }

  @Override
  public boolean isReadOnly() {
    return false;
  }

  public boolean isPaperOnly() {
    return paperOnly;
  }

  void setPaperOnly(boolean paperOnly) {
    this.paperOnly = paperOnly;
  }

  /** A demo login without an account of its own opens a new account. */
  public boolean isNewAccount() {
    // For example, an account file with no demo type means a new account; with a demo type, or
    // with no file, it does not.
    return accountFile != null && demoType == null;
  }

  public String getProfile() {
    return profile;
  }

  public void setProfile(String profile) {
    this.profile = profile;
  }

  public Boolean getLiveMode() {
    return liveMode;
  }

  public void setLiveMode(Boolean liveMode) {
    this.liveMode = liveMode;
  }

  public void setRestartUser(String restartUser) {
    this.restartUser = restartUser;
  }

  public void setRestartPassword(SessionToken restartPassword) {
    this.restartPassword = restartPassword;
  }

  /** Takes the other credentials' user, password and choices, for a new login of the same session. */
  public void update(UserCredentials other) {
    // sessionToken, originalUser and demoCredentials are not copied and keep this object's values.
    this.userName = other.userName;
    this.password = other.password;
    this.accountFile = other.accountFile;
    this.demoType = other.demoType;
    this.paperOnly = other.paperOnly;
    this.profile = other.profile;
    this.liveMode = other.liveMode;
    this.restartUser = other.restartUser;
    this.restartPassword = other.restartPassword;
  }

  /** The session token the login resumes: its own, else the restart's while it logs in as the restart user. */
  public SessionToken getSessionToken() {
    // For example, with no token of its own, user bob and restart user bob give the restart
    // password, while user ann gives null. The match is case-sensitive.
    return sessionToken == null && userName != null && userName.equals(restartUser) ? restartPassword : sessionToken;
  }

  public void setSessionToken(SessionToken sessionToken) {
    this.sessionToken = sessionToken;
  }

  /**
   * A read-only login needs a soft token, the only kind that is swapped for a read-only one.
   */
  public static boolean isSoftTokenRequired(UserCredentials credentials) {
    return credentials.isReadOnly();
  }

  /** User names ignore case and surrounding blanks. */
  public static String normalizeUserName(String userName) {
    // For example, " Demo " becomes "demo", and null stays null.
    return userName == null ? null : userName.trim().toLowerCase(Locale.ROOT);
  }

  public static boolean isDemoUserName(String userName) {
    // Normalizing the argument makes " DEMO " count as the demo user.
    return DEMO_CREDENTIALS.getUserName().equals(normalizeUserName(userName));
  }

  /** A guest has no user name. */
  public static boolean isGuestUserName(String userName) {
    // Blank text such as "  " counts as a guest, just like null.
    return userName == null || userName.trim().isEmpty();
  }

  /** The demo user logs in without a password of its own. */
  public static boolean isPasswordless(String userName) {
    return isDemoUserName(userName);
  }

  public static boolean isDemoType(String accountType) {
    // Any non-null type counts, whatever its value.
    return accountType != null;
  }

  public static boolean isValidEmail(String text) {
    return text != null && EMAIL.matcher(text.trim()).matches();
  }

  /** At most 32 letters, digits, '_' or '.'. */
  public static boolean isValidUsername(String text) {
    // The text is trimmed before matching, so " bob " passes; blank text fails because at least
    // one character is required, and null fails.
    return text != null && USERNAME.matcher(text.trim()).matches();
  }

  public static boolean isValidAlternateUsername(String text) {
    // Trimmed like the others; for example, first-last@x passes here but fails isValidUsername.
    return text != null && ALTERNATE_USERNAME.matcher(text.trim()).matches();
  }
}
