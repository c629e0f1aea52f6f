/*
 * Sends every document change to one of two targets fixed by the constructor, treating inserts,
 * removals and attribute changes alike. A LoginForm gets scheduleRefresh; otherwise the
 * LoginFrameBase gets onUserNameChanged. Each constructor sets exactly one of the two fields and
 * leaves the other null, and changed picks the target by checking which one is set.
 */
package obtator.jclient;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Follows the typed user name: the login form re-checks its fields, the login window its
 * store-settings box and live/paper answer for that user.
 */
class UsernameDocumentListener implements DocumentListener {
   final LoginForm form;
   final LoginFrameBase window;

   UsernameDocumentListener(LoginForm form) {
      this.form = form;
      this.window = null;
   }

   UsernameDocumentListener(LoginFrameBase window) {
      this.form = null;
      this.window = window;
   }

   private void changed() {
      if (this.form != null) {
         this.form.scheduleRefresh();
      } else {
         this.window.onUserNameChanged();
      }
   }

   @Override
   public void insertUpdate(DocumentEvent e) {
      changed();
   }

   @Override
   public void removeUpdate(DocumentEvent e) {
      changed();
   }

   @Override
   public void changedUpdate(DocumentEvent e) {
      changed();
   }
}
