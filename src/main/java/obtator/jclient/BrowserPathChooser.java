/*
 * A file chooser for picking the browser program, with a given title and start folder.
 */
package obtator.jclient;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Picks the browser program.
 */
class BrowserPathChooser extends JFileChooser {
   final LoginFrameBase owner;

   BrowserPathChooser(LoginFrameBase owner, String startPath, String title) {
      // A null start path opens the chooser at JFileChooser's default directory.
      super(startPath == null ? null : new File(startPath));
      this.owner = owner;
      setDialogTitle(title);
      // Only files can be picked, not folders.
      setFileSelectionMode(FILES_ONLY);
   }
}
