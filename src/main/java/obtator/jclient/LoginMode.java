/*
 * Each constant carries two flags, demo and password, and every question the form builder asks is
 * answered from them, some combined with whether the live/paper switch is visible. DEMO_EMAIL is
 * the only demo mode and the only one without a password field. The two regular modes answer every
 * question alike.
 */
package obtator.jclient;

/**
 * Which rows the login form has: a demo login by e-mail address, or a regular login with or
 * without the trading-mode choice.
 */
public enum LoginMode {
   /**
    * demo = true, password = false.
    */
   DEMO_EMAIL(true, false),
   REGULAR_LOGIN(false, true),
   REGULAR_LOGIN_WITHOUT_TRDING_MODE(false, true);

   private final boolean demo;
   private final boolean password;

   LoginMode(boolean demo, boolean password) {
      this.demo = demo;
      this.password = password;
   }

   public boolean addDemoCaptionFields() {
      return this.demo;
   }

   /** The live/paper switch goes into the demo caption's row when it is shown. */
   public boolean addLoginSwitchToDemoCaptionRowFields(boolean loginSwitchVisible) {
      // Example: DEMO_EMAIL with the switch visible gives true; REGULAR_LOGIN with it visible
      // gives false here and stretches its fields instead.
      return this.demo && loginSwitchVisible;
   }

   /** A regular login with the switch shown lays its fields out across the form. */
   public boolean showHorizontallyStretchedLoginFields(boolean loginSwitchVisible) {
      return !this.demo && loginSwitchVisible;
   }

   public boolean addPasswordField() {
      return this.password;
   }

   /**
    * The trading-mode combo row takes the label the live/paper switch's row takes after it, so no
    * mode adds it: the switch stands for the trading mode.
    */
   public boolean addTradingModeFields() {
      return false;
   }

   /** A regular login can keep its settings on the server. */
   public boolean addRemoteSettings(boolean loginSwitchVisible) {
      // True for both regular modes, whether or not the switch is visible.
      return !this.demo;
   }
}
