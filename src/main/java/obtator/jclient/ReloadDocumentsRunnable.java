/*
 * Reloads the login frame in a fixed order: settings fields and a login attempt are scheduled,
 * both bounded fields are reset, the trading-mode change is applied, layout refreshed and focus
 * put on the user name. The casts need those exact field types.
 */
package obtator.jclient;

import obtator.trader.common.document.BoundedPasswordField;
import obtator.trader.common.document.BoundedTextField;

class ReloadDocumentsRunnable implements Runnable {
   final LoginFrameBase owner;

   ReloadDocumentsRunnable(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.refreshSettingsFields();
      this.owner.scheduleLoginAttempt();
      ((BoundedTextField)this.owner.getLoginFields().getUsernameField()).reset();
      ((BoundedPasswordField)this.owner.getLoginFields().getPasswordField()).reset();
      this.owner.onTradingModeChanged();
      this.owner.refreshLayout();
      ((BoundedTextField)this.owner.getLoginFields().getUsernameField()).requestFocus();
   }
}
