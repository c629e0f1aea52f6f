/*
 * A list cell renderer that shows demo types by their display names.
 */
package obtator.jclient;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import obtator.trader.common.url.DemoUser;

/**
 * Shows a demo type by its display name.
 */
class DemoUserRenderer extends DefaultListCellRenderer {

   /**
    * The argument is ignored.
    */
   DemoUserRenderer(Object unused) {
   }

   @Override
   public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focused) {
      // Values that are not DemoUser, null included, go to the default renderer unchanged.
      Object shown = value instanceof DemoUser ? ((DemoUser) value).getDisplayName() : value;
      return super.getListCellRendererComponent(list, shown, index, selected, focused);
   }
}
