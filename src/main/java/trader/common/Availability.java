package trader.common;

/**
 * Anything which needs to declare its availability status.
 *  
 */
public interface Availability {

   /**
    * @return <code>true</code> if functionality is available.
    */
   public boolean isAvailable();
}
