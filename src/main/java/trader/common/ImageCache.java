/*
 * A timed cache of CachedIcon entries under string keys. Each get is synchronized, and while
 * AbstractIconProvider's size is non-zero, every hit has its timestamp reset to the current time.
 */
package trader.common;

import jutils.thread.TimedCache;

/*package*/ final class ImageCache
   extends TimedCache<String,CachedIcon> {



   ImageCache(
      final int initialExpirySeconds,
      final int checkerIntervalMillis) {

      super(initialExpirySeconds, checkerIntervalMillis);
   }

   @Override
   public synchronized CachedIcon get(
      final String key) {

      final int size = AbstractIconProvider.getSize();
      final CachedIcon result = super.get(key);
      
      // With size 0, a hit is returned without updating its timestamp.
      if( size == 0 ) return result;

      if (result != null) {
         CachedIcon.setTimestamp(result, System.currentTimeMillis());
      }

      return result;
   }
}
