/*
 * When the cookbook combo fires in production mode, hands the selected CookbookMode to the frame's
 * login context if that context is a ConfigurableLoginContext. A selection of another type logs
 * unexpected mode, and a context of another type logs unexpected context.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jclient.login.ConfigurableLoginContext;
import obtator.jclient.login.LoginContext;
import obtator.trader.common.url.WebRegionMgr;

class CookbookModeListener implements ActionListener {
   final LoginFrameBase owner;

   CookbookModeListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      boolean mode = LoginFrameBase.isProductionMode();
      Object selected = LoginFrameBase.cookbookComboOf(this.owner).getSelectedItem();
      boolean ok = mode;
      boolean valid = selected instanceof WebRegionMgr.CookbookMode;
      // A break from unexpectedMode reaches only the mode warning and a break from
      // unexpectedContext reaches the context warning; on the production path each outcome returns
      // right after its step.
      unexpectedMode: {
         unexpectedContext: {
            LoginContext context;
            resolved: {
               if (ok) {
                  if (!valid) {
                     break unexpectedMode;
                  }

                  context = this.owner.getLoginContext();
                  if (!ok) {
                     break resolved;
                  }

                  valid = context instanceof ConfigurableLoginContext;
               }

               if (!valid) {
                  break unexpectedContext;
               }

               // Assigned again so context is definitely assigned on the path that skips the
               // production branch, as Java's definite-assignment rule requires.
               context = this.owner.getLoginContext();
            }

            ((ConfigurableLoginContext)context).setCookbookMode((WebRegionMgr.CookbookMode)selected);
            if (ok) {
               return;
            }
         }

         LoginFrameBase.getLog().warn("unexpected context [" + this.owner.getLoginContext() + "]");
         if (ok) {
            return;
         }
      }

      LoginFrameBase.getLog().warn("unexpected mode [" + selected + "]");
   }
}
