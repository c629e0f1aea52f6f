/*
 * Base class for the NS request messages: it holds the message type and protocol version and
 * writes the header that each subclass's buildMessage extends with its own ';'-ended fields.
 * Subclasses change the header by overriding getCategory, and change logging and the optional code
 * through isLogged and getOptionalCode. Static helpers pick a version from an AuthToken:
 * negotiateVersion starts at 38 and may raise it to the token's minimum, and negotiateMinVersion
 * starts at 45 and may lower it to the token's maximum but not below 38. The supportsVersion
 * methods compare a version with fixed thresholds.
 */
package obtator.jauthentication;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.AppSettings;

public class VersionNegotiator {
   private static final Logger LOGGER = LogManager.getLogger(VersionNegotiator.class);
   public static final int VERSION_14 = 14;
   public static final int VERSION_17 = 17;
   public static final int VERSION_19 = 19;
   public static final int VERSION_20 = 20;
   public static final int VERSION_21 = 21;
   public static final int VERSION_22 = 22;
   public static final int VERSION_23 = 23;
   public static final int VERSION_24 = 24;
   public static final int VERSION_25 = 25;
   public static final int VERSION_26 = 26;
   public static final int VERSION_27 = 27;
   public static final int VERSION_28 = 28;
   public static final int VERSION_29 = 29;
   public static final int VERSION_30 = 30;
   public static final int VERSION_31 = 31;
   public static final int VERSION_32 = 32;
   public static final int VERSION_33 = 33;
   public static final int VERSION_34 = 34;
   public static final int VERSION_35 = 35;
   public static final int VERSION_36 = 36;
   public static final int VERSION_38 = 38;
   public static final int VERSION_41 = 41;
   public static final int VERSION_42 = 42;
   public static final int VERSION_43 = 43;
   public static final int VERSION_44 = 44;
   public static final int VERSION_45 = 45;
   public static final int MIN_VERSION = 38;
   public static final int LATEST_VERSION = 45;
   public static final char FIELD_SEPARATOR = ';';
   public static final String VERSION_PREFIX = "#%#%";
   private static final String VERSION_PADDING = "0000";
   private final NsMessageType messageType;
   /**
    * Mutable through setVersion; buildMessage reads it on each call, so a change made after
    * construction appears in later messages.
    */
   private int version;

   public int getVersion() {
      return this.version;
   }

   public NsMessageType getType() {
      return this.messageType;
   }

   public int getOptionalCode() {
      return -1;
   }

   public boolean isLogged() {
      return true;
   }

   public void setVersion(int v) {
      this.version = v;
   }

   /**
    * A version below 38 is only logged as a warning and is still kept.
    */
   public VersionNegotiator(NsMessageType type, int ver) {
      this.messageType = type;
      this.version = ver;
      if (this.version < 38) {
         LOGGER.warn("NS Message Version is less than the Default: version={}, class={}", new Object[]{this.version, this.getClass().getSimpleName()});
      }

   }

   protected String getCategory() {
      return null;
   }

   /**
    * Header layout: "#%#%", then "0000", the category if it is not null, the version, ';', the
    * type value and ';'. Example: a MISC message at version 38 starts with "#%#%0000MISC38;".
    */
   public String buildMessage() {
      String[] guard = DebugFlags.current();
      StringBuffer sb = new StringBuffer("#%#%");
      sb.append("0000");
      String cat = this.getCategory();
      if (guard != null) {
         return cat;
      }

      if (cat != null) {
         sb.append(this.getCategory());
      }

      sb.append(this.version);
      sb.append(';');
      sb.append(this.messageType.getValue());
      sb.append(';');
      return sb.toString();
   }

   @Override
   public String toString() {
      return this.buildMessage();
   }

   /**
    * Starts at defaultVersion, which is always 38, and returns it for a null token. Otherwise it
    * raises the version to the token's minimum unless AppSettings reports that minimum as locked
    * down. Example: minimum 41 gives 41, and minimum 30 gives 38.
    */
   public static int negotiateVersion(boolean simulated, ClientConnection client, AuthToken pToken) {
      String[] guard = DebugFlags.current();
      int defaultVersion = defaultVersion(simulated, client);
      if (guard == null && pToken == null) {
         return defaultVersion;
      }

      boolean lockedDown = AppSettings.isLockedDown(pToken.getMinVersion());
      if (guard != null) {
         return lockedDown ? 1 : 0;
      }

      if (!lockedDown) {
         return Math.max(defaultVersion, pToken.getMinVersion());
      }

      return defaultVersion;
   }

   /**
    * Both arguments are ignored, and the result is always 38.
    */
   private static int defaultVersion(boolean simulated, ClientConnection client) {
      return 38;
   }

   private static final int latestVersion() {
      return 45;
   }

   /**
    * Starts at 45 and lowers it to the token's maximum when that maximum is not locked down, but
    * never returns less than 38. Example: maximum 40 gives 40, 50 gives 45, 30 gives 38, and a
    * null token gives 45.
    */
   public static final int negotiateMinVersion(AuthToken pToken) {
      String[] guard = DebugFlags.current();
      int latest = latestVersion();
      int version = latest;
      if (guard == null && pToken == null) {
         return Math.max(38, version);
      }

      boolean lockedDown = AppSettings.isLockedDown(pToken.getMaxVersion());
      if (guard != null) {
         return lockedDown ? 1 : 0;
      }

      if (!lockedDown) {
         version = Math.min(latest, pToken.getMaxVersion());
      }

      version = Math.max(38, version);
      return version;
   }

   /**
    * Returns 0 when both arguments are equal, else the first one; NsConnectRequest reads the 0 as
    * "no separate version".
    */
   static int versionIfChanged(int version, int version2) {
      String[] guard = DebugFlags.current();
      int result = version;
      if (guard == null) {
         result = version == version2 ? 0 : version;
      }

      return result;
   }

   /**
    * True when version is at least 38; the 43 and 44 variants below use the same test with their
    * own threshold.
    */
   public static final boolean supportsVersion38(int version) {
      String[] guard = DebugFlags.current();
      int supports = version;
      if (guard == null) {
         supports = version >= 38 ? 1 : 0;
      }

      return (supports & 1) != 0;
   }

   public static final boolean supportsVersion43(int version) {
      String[] guard = DebugFlags.current();
      int supports = version;
      if (guard == null) {
         supports = version >= 43 ? 1 : 0;
      }

      return (supports & 1) != 0;
   }

   public static final boolean supportsVersion44(int version) {
      String[] guard = DebugFlags.current();
      int supports = version;
      if (guard == null) {
         supports = version >= 44 ? 1 : 0;
      }

      return (supports & 1) != 0;
   }
}
