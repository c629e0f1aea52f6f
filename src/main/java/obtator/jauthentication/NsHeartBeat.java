/*
 * Heartbeat message at version 38, tagged with the MISC category and reporting false from
 * isLogged; its body is the given text followed by ';'.
 */
package obtator.jauthentication;

public class NsHeartBeat extends VersionNegotiator {
   private final String message;

   @Override
   public boolean isLogged() {
      return false;
   }

   public NsHeartBeat(String msg) {
      super(NsMessageType.NS_HEART_BEAT, 38);
      this.message = msg;
   }

   @Override
   protected String getCategory() {
      return "MISC";
   }

   @Override
   public String buildMessage() {
      StringBuilder sb = new StringBuilder(super.buildMessage());
      sb.append(this.message);
      sb.append(';');
      return sb.toString();
   }

   @Override
   public String toString() {
      return this.buildMessage();
   }
}
