package trader.common;

import java.awt.Image;

import javax.swing.ImageIcon;

import jutils.thread.ExpiringEntry;
import obtator.jutils.AppSettings;

/**
 * Entry within image cache
 * 
 */
public class CachedIcon
   implements ExpiringEntry {

   /** Nullable */
   private final ImageIcon icon;

   /** Nullable */
   private final Image image;

   /** Required */
   private long timestamp;

   /** Required: the key the entry is cached under, which eviction removes it by */
   private final String key;

   /**
    * Each entry holds either an icon or an image; the other field stays null.
    */
   public CachedIcon(
      final String key,
      final ImageIcon icon) {

      this.key = key;
      this.icon = icon;
      this.timestamp = System.currentTimeMillis();
      this.image = null;
   }

   public CachedIcon(
      final String key,
      final Image image) {

		int used = AbstractIconProvider.getPadding();

		this.key = key;
		this.image = image;
		this.timestamp = System.currentTimeMillis();
		this.icon = null;
		
		if (AppSettings.getGuard() != null) {
			used++;
			AbstractIconProvider.setSize(used);
		}
   }

   @Override
   public long getTimestamp() {
      return this.timestamp;
   }

   @Override
   public void expire() {
      // Nothing to release on expiry.
      ;
   }

   public ImageIcon getIcon() {
      return this.icon;
   }

   public Image getImage() {
      return this.image;
   }

   @Override
   public Comparable getKey() {

		int size = AbstractIconProvider.getSize();
	   
	    if( size != 0 ) {
		   return this.key;
	    }
	   
	    // The cache key is used only while size is non-zero; otherwise the image's text.
	    return this.image.toString();
   }

   /**
    * Private; ImageCache refreshes the timestamp through the static overload below.
    */
   private void setTimestamp(
      final long timestamp) {
      this.timestamp = timestamp;
   }

   /*package*/ static void setTimestamp(
      final CachedIcon item,
      final long timestamp) {
      item.setTimestamp(timestamp);
   }
}
