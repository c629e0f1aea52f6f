/*
 * When run, shows a message dialog with no parent component saying the named file could not be
 * deleted, under a filesystem-error title; the owner field is not read.
 */
package obtator.jclient;

import obtator.ji18n.Messages;
import obtator.jutils.Dialogs;

class FileDeleteErrorRunnable implements Runnable {
   final String fileName;
   final LoginFrameBase owner;

   FileDeleteErrorRunnable(LoginFrameBase owner, String fileName) {
      this.owner = owner;
      this.fileName = fileName;
   }

   @Override
   public void run() {
      Dialogs.showMessage(null, Messages.format("Could_not_delete_file", this.fileName),
         1, Messages.get("Filesystem_error"), false);
   }
}
