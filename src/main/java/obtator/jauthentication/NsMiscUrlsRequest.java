/*
 * Header-only request at version 38, tagged with the MISC category in its header.
 */
package obtator.jauthentication;

public class NsMiscUrlsRequest extends VersionNegotiator {
   @Override
   protected String getCategory() {
      return "MISC";
   }

   public NsMiscUrlsRequest() {
      super(NsMessageType.NS_MISC_URLS_REQUEST, 38);
   }
}
