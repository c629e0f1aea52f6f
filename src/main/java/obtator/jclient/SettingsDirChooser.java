/*
 * A directory-only file chooser that opens in the given path; a null path leaves JFileChooser's
 * default start folder.
 */
package obtator.jclient;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Picks a settings directory, starting in the current one.
 */
class SettingsDirChooser extends JFileChooser {
   final LoginFrameBase owner;

   SettingsDirChooser(LoginFrameBase owner, String startPath) {
      super(startPath == null ? null : new File(startPath));
      this.owner = owner;
      setFileSelectionMode(DIRECTORIES_ONLY);
   }
}
