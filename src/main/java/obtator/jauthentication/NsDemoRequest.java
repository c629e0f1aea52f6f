/*
 * Demo request at version 38 that sends the given encoded message, minus its first character, as
 * one field after the standard header.
 */
package obtator.jauthentication;

public class NsDemoRequest extends VersionNegotiator {
   private String payload;

   /**
    * encodedMsg must be non-null and non-empty, because substring(1) throws on an empty string.
    */
   public NsDemoRequest(String encodedMsg) {
      super(NsMessageType.NS_DEMO_REQUEST, 38);
      this.payload = encodedMsg.substring(1);
   }

   @Override
   public String buildMessage() {
      StringBuffer sb = new StringBuffer(super.buildMessage());
      sb.append(this.payload);
      sb.append(';');
      return sb.toString();
   }

   @Override
   public String toString() {
      return this.buildMessage();
   }
}
