/*
 * Reads a user's settings from disk each time they are asked for. The restart getters read the
 * restart data of the user's directory again on every call, and isRemoteSettingsDisabled loads
 * jts.ini again. Only the user name given at construction is kept.
 */
package obtator.jclient;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.autorestart.AutoRestartData;
import obtator.autorestart.AutoRestartFiles;
import obtator.jauthentication.SessionToken;
import obtator.jsetting.JtsIniSettings;

/**
 * What the settings keep for one user: the restart data of the last session and whether the user
 * keeps the settings off the server.
 */
class UserSettings {
   private static final Logger LOG = LogManager.getLogger(UserSettings.class);

   private final String userName;

   UserSettings(String userName) {
      this.userName = userName;
   }

   String getLastUserName() {
      return this.userName;
   }

   /** The user, when the user's directory holds restart data; else null. */
   String getRestartUser() {
      AutoRestartData data = readRestartData();
      // Returns the constructor's name, not a name read from the data; the data only decides
      // whether the result is null.
      return data == null ? null : this.userName;
   }

   /** The session token of the restart data of the user's directory, which a restart logs in with; or null. */
   SessionToken getRestartPassword() {
      AutoRestartData data = readRestartData();
      // Null when there is no directory, restarts are not supported, or reading failed.
      return data == null ? null : data.getSessionToken();
   }

   /** True when jts.ini says not to use the settings server ([Logon] useRemoteSettings=false). */
   boolean isRemoteSettingsDisabled() {
      // A fresh instance is loaded from the file on every call, so edits to jts.ini since the last
      // call are seen.
      JtsIniSettings ini = new JtsIniSettings();
      ini.loadFile(JtsIniSettings.getFilePath());
      // Null, meaning the key is unset, counts as not disabled; only an explicit false disables.
      return Boolean.FALSE.equals(ini.getUseRemoteSettings());
   }

   private AutoRestartData readRestartData() {
      String dir = JtsIniSettings.getUsernameDirectory(this.userName);
      // As for the trading mode (LoginForm.loadAndRun), only a restart takes the restart data.
      if (dir == null || !AutoRestartFiles.isRestartSupported()) {
         return null;
      }
      try {
         return AutoRestartFiles.readDataFromUserDir(dir);
      } catch (IOException e) {
         // A read failure is logged and treated as no restart data, so the login goes on without
         // it.
         LOG.warn("No restart data for " + dir, e);
         return null;
      }
   }
}
