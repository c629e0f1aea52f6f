/*
 * Adds a flag for the hidden login switch to the form panel. Setting the flag lays the panel out
 * again at once through refreshLayout.
 */
package obtator.jclient;

/**
 * The form panel of the modern login window, which also lays out the live/paper choice.
 */
class ModernLoginFormPanel extends LoginFormPanel {
   private boolean loginSwitchHidden;

   ModernLoginFormPanel(LoginFrameBase owner) {
      super(owner);
   }

   void setLoginSwitchHidden(boolean hidden) {
      this.loginSwitchHidden = hidden;
      refreshLayout();
   }
}
