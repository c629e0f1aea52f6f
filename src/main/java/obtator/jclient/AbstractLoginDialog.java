/*
 * The parts that login windows share: the LIVE or PAPER trading mode they log in with, and the
 * label states of the private WAN server check. Each WanMessage holds message keys and an optional
 * icon and looks its texts up on every call.
 */
package obtator.jclient;

import javax.swing.Icon;

import obtator.ji18n.Messages;
import obtator.trader.common.CommonIcons;

/**
 * What the login windows share: the trading mode they log in with and the messages of the private
 * WAN server check.
 */
public abstract class AbstractLoginDialog {

   /**
    * The trading mode a login uses.
    */
   public enum TradingMode {
      LIVE,
      PAPER;

      /**
       * Only PAPER gives true.
       */
      public boolean paperMode() {
         return this == PAPER;
      }
   }

   /**
    * The state of the private WAN server check, shown on the label beside the server list.
    */
   public enum WanMessage {
      /**
       * CHECKING has no icon, so icon() gives null for it.
       */
      CHECKING("Checking_server", "Checking_server_Tip", null),
      SUCCESS("Server_reachable", "Server_reachable_Tip", CommonIcons.OK),
      FAILURE("Server_unreachable", "Server_unreachable_Tip", CommonIcons.WARNING);

      private final String messageKey;
      private final String tooltipKey;
      private final CommonIcons icon;

      /**
       * Stores keys rather than texts, so message() and tooltip() use whatever Messages.get
       * returns at the time of the call.
       */
      WanMessage(String messageKey, String tooltipKey, CommonIcons icon) {
         this.messageKey = messageKey;
         this.tooltipKey = tooltipKey;
         this.icon = icon;
      }

      /**
       * Looks the text up on every call instead of keeping it.
       */
      public String message() {
         return Messages.get(this.messageKey);
      }

      public String tooltip() {
         return Messages.get(this.tooltipKey);
      }

      public Icon icon() {
         // A null icon stays null, so the label shows no image while the check runs.
         return this.icon == null ? null : this.icon.getIcon();
      }
   }
}
