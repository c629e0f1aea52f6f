/*
 * Builds the text of the connect request a client sends during authentication, as a ';'-separated
 * string after the header from VersionNegotiator. The constructor copies what it needs from the
 * ClientConnection, the AuthToken and its arguments into fields, and derives a requested version
 * that may differ from the base version. computeFlags turns those fields, plus global state from
 * ServerContext, AppSettings, MiscUrls and ConnectionState, into a bit set. buildMessage writes
 * that bit set and then appends one optional field per set bit in a fixed order, so the flags tell
 * which fields follow. describeFlags and formatTime are static helpers that produce readable text.
 */
package obtator.jauthentication;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.iserver.IServerInfo;
import obtator.iserver.ServerContext;
import obtator.ibgconnect.ConnectionState;
import obtator.jclient.BeeUser;
import obtator.jutils.AppSettings;
import obtator.jutils.Flags;
import obtator.jutils.TextUtils;
import obtator.trader.common.url.MiscUrls;

public class NsConnectRequest extends VersionNegotiator {
   private static final Logger LOGGER2 = LogManager.getLogger(NsConnectRequest.class);
   /**
    * computeFlags and buildMessage use these values as literals, and those methods decide which
    * field each bit gates; for example, 4096 gates the session id and 131072 gates the encoded
    * secret.
    */
   private static final int FLAG_OK_TO_REDIRECT = 1;
   private static final int FLAG_CTCI = 2;
   private static final int FLAG_VERSION = 4;
   private static final int FLAG_LAUNCHER_VERSION = 8;
   private static final int FLAG_SOFT_TOKEN = 16;
   private static final int FLAG_HARDWARE_INFO = 32;
   private static final int FLAG_PERMANENT_TOKEN = 64;
   private static final int FLAG_CLIENT_INFO = 128;
   private static final int FLAG_API_INFO = 256;
   private static final int FLAG_RST_TOKEN = 1024;
   private static final int FLAG_TWO_FIELD = 2048;
   private static final int FLAG_UNUSED_4096 = 4096;
   private static final int FLAG_PAPER_CONNECT = 8192;
   private static final int FLAG_SSL = 32768;
   private static final int FLAG_HAS_AUTH = 131072;
   private static final int FLAG_REDIRECT = 262144;
   private static final int FLAG_HAS_ENCRYPTED_LOGIN = 524288;
   private static final int FLAG_HAS_TOKEN_BLOCK = 1048576;
   private static final int FLAG_HAS_API_INFO = 2097152;
   private static final int FLAG_TST_TOKEN = 4194304;
   private static final int FLAG_HAS_LEGACY_INFO = 8388608;
   private static final int FLAG_HAS_SESSION = 16777216;
   private static final int FLAG_HAS_USER = 33554432;
   private static final int FLAG_MASK_LOW = 7;
   private static final int FLAG_MASK_BYTE = 8;
   @Deprecated
   private static final int FLAG_DEPRECATED_ZERO = 0;
   private static final int VERSION_9 = 9;
   private static final int VERSION_12 = 12;
   private static final int VERSION_14_ALT = 14;
   private static final int VERSION_16 = 16;
   private static final int VERSION_17_ALT = 17;
   private static final int VERSION_18 = 18;
   private static final int VERSION_19_ALT = 19;
   private static final int VERSION_20_ALT = 20;
   private static final int VERSION_21_ALT = 21;
   private static final int VERSION_22_ALT = 22;
   private static final int VERSION_23_ALT = 23;
   private static final int VERSION_24_ALT = 24;
   private static final int VERSION_25_ALT = 25;
   private static final int VERSION_26_ALT = 26;
   private static final int VERSION_27_ALT = 27;
   public static final int PROTOCOL_VERSION_20 = 20;
   private final String userId;
   private final boolean okToRedirect;
   private final boolean isCtci;
   private final AuthToken token;
   private final HardwareInfo hardwareInfo;
   private final String clientInfo;
   private final boolean hasLauncherInfo;
   private final boolean isLegacy;
   private boolean hasMiscInfo;
   private final boolean isPaper;
   /**
    * Requested protocol version, or 0 when it equals the base version given to the constructor
    * (see versionIfChanged).
    */
   private final int version2;
   /**
    * Version checked by the session-id, secret and update thresholds in computeFlags: version2
    * when it is non-zero, else the base version.
    */
   private final int requestVersion;
   /**
    * True when version2 is non-zero; it sets bit 4, so version2 is written into the message.
    */
   private final boolean hasVersionFlag;
   private final boolean isProdHost;
   private final String sessionId;
   private final String secret;
   private final boolean isSecureFlag;
   private final boolean hasUsername;
   private final boolean hasUpdate;
   private final String userAgent;
   private final String clientType;
   private final boolean hasSoftwareFlag;
   private final BeeUser userInfo;
   private final IServerInfo iServerInfo;

   /**
    * Returns version2, so callers get 0 rather than the base version when no separate version was
    * requested, instead of the default -1.
    */
   @Override
   public int getOptionalCode() {
      return this.version2;
   }

   /**
    * Reads every client-derived value once, so later flag and message building uses only these
    * fields plus global settings; token must be non-null because hasSoftwareFlag is read from it
    * here.
    */
   public NsConnectRequest(int version, int version2, String userId, boolean okToRedirect, boolean isCtci, AuthToken token, boolean isLegacy, boolean isPaper, ClientConnection client, boolean isSecure, String pSecret) {
      super(NsMessageType.NS_CONNECT_REQUEST, version);
      HardwareInfo pHardwareInfo = client.getHardwareInfo();
      String[] guard = DebugFlags.current();
      this.userId = userId;
      this.isPaper = isPaper;
      this.okToRedirect = okToRedirect;
      this.isCtci = isCtci;
      this.token = token;
      // In the normal path, a null hardware info becomes HardwareInfo.EMPTY, which lets
      // computeFlags call isAvailable without a null check.
      this.hardwareInfo = guard != null || pHardwareInfo != null ? pHardwareInfo : HardwareInfo.EMPTY;
      this.clientInfo = client.getClientInfo();
      this.iServerInfo = client.getIServerInfo();
      this.hasLauncherInfo = client.hasLauncherInfo();
      this.hasMiscInfo = client.hasMiscInfo();
      this.isLegacy = isLegacy;
      // Example: version 38 with version2 38 gives version2 0, requestVersion 38 and no version
      // flag; version2 45 gives version2 45, requestVersion 45 and the flag set.
      this.version2 = versionIfChanged(version2, version);
      this.requestVersion = guard == null && this.version2 != 0 ? this.version2 : this.getVersion();
      int versionBit = this.version2;
      if (guard == null) {
         versionBit = this.version2 != 0 ? 1 : 0;
      }

      this.hasVersionFlag = (versionBit & 1) != 0;
      this.isProdHost = client.isProdHost();
      this.sessionId = client.getSessionId();
      this.secret = pSecret;
      this.isSecureFlag = isSecure;
      this.hasUsername = client.hasUsername();
      this.hasUpdate = client.hasUpdate();
      this.userAgent = client.getUserAgent();
      this.clientType = client.getClientType();
      this.hasSoftwareFlag = this.token.hasSoftwareFlag();
      this.userInfo = client.getUserInfo();
      if (this.userInfo != null) {
         LOGGER2.debug("BEE User sent in NSConnectRequest: {}", new Object[]{this.userInfo});
      }

      if (AppSettings.getOverride() != null) {
         DebugFlags.update(new String[4]);
      }

   }

   /**
    * Value written when bit 8 is set. The first matching condition wins: an inactive ServerContext
    * gives 27, then launcher info 26, then a username 24, then misc info 21, and otherwise 20.
    */
   private int getLauncherVersion() {
      String[] guard = DebugFlags.current();
      boolean active = ServerContext.getInstance().isActive();
      if (guard != null) {
         return active ? 1 : 0;
      }

      if (!active) {
         return Math.max(20, 27);
      }

      if (this.hasLauncherInfo) {
         return Math.max(20, 26);
      }

      if (this.hasUsername) {
         return Math.max(20, 24);
      }

      if (this.hasMiscInfo) {
         return Math.max(20, 21);
      }

      return 20;
   }

   @Override
   public String buildMessage() {
      // Output is the header, then userId;flags;, then each optional field whose bit is set, each
      // ended by ';'. Example: flags 4|8|128 = 140 gives header,
      // userId;140;version2;launcherVersion;escapedClientInfo;
      StringBuilder sb = new StringBuilder(super.buildMessage());
      sb.append(this.userId);
      sb.append(';');
      String[] guard = DebugFlags.current();
      // Flags are computed once, so the number written and the fields appended after it always
      // agree.
      int flags = this.computeFlags();
      sb.append(flags);
      sb.append(';');
      int userBits = flags & 4;
      if (guard == null) {
         if ((flags & 4) > 0) {
            sb.append(this.version2);
            sb.append(';');
         }

         if ((flags & 8) > 0) {
            int version = this.getLauncherVersion();
            LOGGER2.debug("Launcher version: {}", new Object[]{version});
            sb.append(version);
            sb.append(';');
         }

         if ((flags & 32) > 0) {
            sb.append(AppSettings.toField(this.hardwareInfo));
            sb.append(';');
         }

         if ((flags & 128) > 0) {
            sb.append(AppSettings.escape(this.clientInfo));
            sb.append(';');
         }

         // Writes three fields: the escaped version, the escaped bypass and the timestamp in
         // decimal. Bit 256 is set only when iServerInfo is non-null, so the empty-string and 0
         // fallbacks only act as a guard.
         if ((flags & 256) > 0) {
            String pVersion = this.iServerInfo == null ? "" : AppSettings.escape(this.iServerInfo.getVersion());
            sb.append(pVersion);
            sb.append(';');
            String bypass = this.iServerInfo == null ? "" : AppSettings.escape(this.iServerInfo.getBypass());
            sb.append(bypass);
            sb.append(';');
            long timestamp = this.iServerInfo == null ? 0L : this.iServerInfo.getTimestamp();
            sb.append(Long.toString(timestamp));
            sb.append(';');
         }

         if ((flags & 4096) > 0) {
            sb.append(this.sessionId);
            sb.append(';');
         }

         // Writes the secret's bytes in the platform default charset, encoded by ByteUtil; bit
         // 131072 requires a non-empty secret, so secret is non-null here.
         if ((flags & 131072) > 0) {
            sb.append(ByteUtil.encode(this.secret.getBytes()));
            sb.append(';');
         }

         if ((flags & 1048576) > 0) {
            sb.append(AppSettings.escape(this.clientType));
            sb.append(';');
         }

         if ((flags & 2097152) > 0) {
            sb.append(AppSettings.escape(this.userAgent));
            sb.append(';');
         }

         if ((flags & 8388608) > 0) {
            sb.append(this.token.getExpiry());
            sb.append(';');
         }

         // From here, userBits tracks the user bit instead of the version bit, so in the normal
         // path the user block below follows bit 33554432.
         userBits = flags & 33554432;
      }

      // Bit 33554432 is set only when userInfo is non-null, which keeps these calls from failing.
      if (userBits > 0) {
         sb.append(this.userInfo.getUserName());
         sb.append(';');
         sb.append(this.userInfo.getDomain());
         sb.append(';');
      }

      return sb.toString();
   }

   // bit set describing the request options and which optional fields follow it
   private int computeFlags() {
      String[] guard = DebugFlags.current();
      if (guard != null) {
         return this.version2;
      }

      int flags = 0;
      if (this.hasVersionFlag) {
         flags |= 4;
      }

      if (this.okToRedirect) {
         flags |= 1;
      }

      if (this.isCtci) {
         flags |= 2;
      }

      // Tokens that report type flags can set several token bits at once. Otherwise a single
      // TokenType is matched, so at most one of 16, 64, 1024, 4194304 or 256 is set, and ISV also
      // needs iServerInfo.
      if (this.token.hasTypeFlags()) {
         if (this.token.isSoft()) {
            flags |= 16;
         }

         if (this.token.isPermanent()) {
            flags |= 64;
         }

         if (this.token.isTwsro()) {
            flags |= 1024;
         }

         if (this.token.isIsv() && this.iServerInfo != null) {
            flags |= 256;
         }

         if (this.token.isTst()) {
            flags |= 4194304;
         }
      } else {
         TokenType type = this.token.getType();
         if (type == TokenType.SOFT) {
            flags |= 16;
         }

         if (type == TokenType.PERMANENT) {
            flags |= 64;
         }

         if (type == TokenType.TWSRO) {
            flags |= 1024;
         }

         if (type == TokenType.TST) {
            flags |= 4194304;
         }

         if (type == TokenType.ISV && this.iServerInfo != null) {
            flags |= 256;
         }
      }

      if (this.hardwareInfo.isAvailable()) {
         flags |= 32;
      }

      // Bit 8 is set unconditionally, so every connect message carries the launcher version.
      flags |= 8;
      if (AppSettings.isNotEmpty(this.clientInfo)) {
         flags |= 128;
      }

      if (this.isLegacy) {
         flags |= 2048;
      }

      // This threshold tests requestVersion, so it still applies when version2 is 0. Example: base
      // 38 with no separate version still sends a non-null session id.
      if (this.sessionId != null && this.requestVersion >= 17) {
         flags |= 4096;
      }

      if (this.isProdHost) {
         flags |= 8192;
         Flags.debug("mapProdToPaper: In NSConnectRequest: sending PAPER_CONNECT=0x%s", new Object[]{Integer.toHexString(8192)});
      }

      if (this.isPaper) {
         flags |= 32768;
      }

      if (this.isSecureFlag && !this.isCtci) {
         flags |= 262144;
      }

      if (AppSettings.isNotEmpty(this.secret) && this.requestVersion >= 26
            && (ServerContext.getInstance().isActive() || MiscUrls.usePrimaryAuth() || MiscUrls.useSecondaryAuth())) {
         flags |= 131072;
      }

      // Bits 524288, 2048, 8192, 32768, 262144 and 16777216 add no field in buildMessage; they
      // only carry options.
      if (this.hasUpdate && this.requestVersion >= 28) {
         flags |= 524288;
         Flags.debug("NSConnectRequest: sending CLIENT_USE_SSL=0x%s", new Object[]{Integer.toHexString(524288)});
      }

      // These thresholds test version2, which is 0 when no separate version was requested. With
      // base 38 and version2 0, neither the client type nor the user agent is sent.
      if (this.version2 >= 32) {
         boolean isLwInstalled = ConnectionState.isLwInstalled();
         if (!isLwInstalled && AppSettings.isNotEmpty(this.clientType)) {
            flags |= 1048576;
         }

         if (AppSettings.isNotEmpty(this.userAgent)) {
            flags |= 2097152;
         }
      }

      long expiry = this.token.getExpiry();
      // An expiry of Long.MAX_VALUE counts as no expiry, so the expiry field is then left out.
      if (expiry != Long.MAX_VALUE && this.isLegacy && this.version2 >= 34) {
         flags |= 8388608;
      }

      if (this.hasSoftwareFlag) {
         flags |= 16777216;
      }

      if (this.userInfo != null && this.version2 >= 41) {
         flags |= 33554432;
      }

      return flags;
   }

   /**
    * Formats milliseconds as seconds in hex, a '.', then the millisecond remainder in hex,
    * left-padded with zeros to four digits. Example: 1500 gives "1", and 500 = 0x1f4 pads to
    * "01f4", so the result is "1.01f4".
    */
   public static String formatTime(long time) {
      StringBuffer sb = new StringBuffer();
      String[] guard = DebugFlags.current();
      sb.append(Long.toHexString(time / 1000L));
      sb.append(".");
      String hexString = Long.toHexString(time % 1000L);
      int i = 0;

      // For a non-negative time the remainder is at most 999 (0x3e7), so at least one zero is
      // prepended.
      while(true) {
         if (i < 4 - hexString.length()) {
            sb.append("0");
            ++i;
            if (guard != null) {
               break;
            }

            continue;
         }

         sb.append(hexString);
         break;
      }

      return new String(sb);
   }

   /**
    * True only when every bit of the mask is set in value. Example: value 3 with mask 3 is true;
    * value 1 with mask 3 is false.
    */
   private static boolean hasBits(int value, int bits) {
      String[] guard = DebugFlags.current();
      int result = value & bits;
      if (guard == null) {
         result = result == bits ? 1 : 0;
      }

      return (result & 1) != 0;
   }

   /**
    * Builds debug text for a subset of the bits, using the labels below; bits that are not tested
    * here still show in the raw number printed first.
    */
   static String describeFlags(int flags) {
      boolean okToRd = hasBits(flags, 1);
      boolean isCtci = hasBits(flags, 2);
      String[] guard = DebugFlags.current();
      boolean hasSoftToken = hasBits(flags, 16);
      boolean hasTstToken = hasBits(flags, 4194304);
      boolean hasPermanentToken = hasBits(flags, 64);
      boolean hasHardwareInfo = hasBits(flags, 32);
      boolean versionPresent = hasBits(flags, 8);
      boolean hasApiInfo = hasBits(flags, 256);
      boolean hasRstToken = hasBits(flags, 1024);
      boolean iServer = hasBits(flags, 2048);
      String text = TextUtils.concat(new Serializable[]{"\n bits : ", flags, " okToRedirect=", okToRd, " isCTCI=", isCtci, " hasSoftToken=", hasSoftToken, " hasTstToken=", hasTstToken, " hasPermanentToken=", hasPermanentToken, " hasRstToken=", hasRstToken, " hasHardwareInfo=", hasHardwareInfo, " versionPresent=", versionPresent, " hasApiInfo=", hasApiInfo, " iServer=", iServer});
      if (guard != null) {
         AppSettings.updateFlags(new String[1]);
      }

      return text;
   }

   /**
    * Returns the full wire text, which includes the encoded secret when bit 131072 is set.
    */
   @Override
   public String toString() {
      return this.buildMessage();
   }
}
