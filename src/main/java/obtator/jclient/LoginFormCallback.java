/*
 * Adapts the form to RefreshCallback: each onRefresh only queues the form's refresh through
 * scheduleRefresh.
 */
package obtator.jclient;

import obtator.jtscomponents.plaf.RefreshCallback;

class LoginFormCallback implements RefreshCallback {
   final LoginForm owner;

   LoginFormCallback(LoginForm owner) {
      this.owner = owner;
   }

   @Override
   public void onRefresh() {
      this.owner.scheduleRefresh();
   }
}
