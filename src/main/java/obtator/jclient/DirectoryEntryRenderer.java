/*
 * Wraps another list renderer and shows each settings directory as an absolute path instead of the
 * entry object. Other values go to the wrapped renderer unchanged.
 */
package obtator.jclient;

import java.awt.Component;
import java.io.File;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import obtator.jclient.login.DirectoryEntry;

/**
 * Shows a settings directory as its absolute path.
 */
class DirectoryEntryRenderer implements ListCellRenderer<Object> {
   final LoginFrameBase owner;
   /**
    * Does the painting; this class only changes the value it is given.
    */
   final ListCellRenderer<Object> renderer;

   DirectoryEntryRenderer(LoginFrameBase owner, ListCellRenderer<Object> renderer) {
      this.owner = owner;
      this.renderer = renderer;
   }

   @Override
   public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focused) {
      // A relative path is resolved against the working directory; for example "jts" shows as that
      // directory's path followed by "jts".
      Object shown = value instanceof DirectoryEntry ? new File(((DirectoryEntry) value).getPath()).getAbsolutePath() : value;
      return this.renderer.getListCellRendererComponent(list, shown, index, selected, focused);
   }
}
