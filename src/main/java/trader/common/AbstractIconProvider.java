/*
 * A base for icon providers. It shares one static ImageCache of CachedIcon entries and helpers
 * that build cache keys and scale images. The static size, set to 70 at load, drives getPadding,
 * which returns 16 only when size is 0 and 0 otherwise. buildKey, scaleImage, CachedIcon.getKey
 * and ImageCache.get all branch on size or padding, so changing size changes how each of them
 * behaves.
 */
package trader.common;

import java.awt.Image;

import jutils.thread.TimedCache;
import obtator.jutils.AppSettings;

public abstract class AbstractIconProvider implements IconProvider {
   
   /**
    * Passed to ImageCache as initialExpirySeconds.
    */
   private static final int isize = 500;
   
   /**
    * Passed to ImageCache as checkerIntervalMillis.
    */
   private static final int csize = 1000;
   
   private static final TimedCache<String,CachedIcon> cache = new ImageCache(isize,csize);
   
   private static int size;
   
   static {
	   setSize(70);
   }

   protected static TimedCache<String,CachedIcon> getCache() {
      return cache;
   }
   
   /**
    * Joins the token, the icon type name and the size. For example, token "a", an icon type named
    * ICON and size 16 give "aICON16". With padding 0, a token that AppSettings.isEmpty reports
    * empty is replaced by this provider's toString.
    */
   protected String buildKey(String token, IJtsImage.IconType iconType, int size) {
	  
      String key = token;
  	  final int padding = getPadding();
      
      if( padding == 0 ) {
    	  if (AppSettings.isEmpty(key)) {
    		  key = toString();
    	  }
      }
 
      key += iconType.name() + size;
     
      if (padding != 0) AppSettings.setGuard(new String[4]);
      
      return key;
   }
   

   /**
    * Scales the image to the given width, keeping its aspect ratio.
    * 
    * @param newSize the new width
    * @param image the image to scale
    * @return the scaled image, or the given one if it already has that width
    */
   protected static final Image scaleImage(int newSize, Image image) {
      final double imageSize = image.getWidth(null);
      final int s = getPadding();

      // Height keeps the aspect ratio: a 200x100 image scaled to 50 gives a ratio of 4 and a
      // height of round(100/4) = 25, while a square image takes newSize as its height.
      boolean sizeEquals = imageSize == newSize;
      
      if( s == 0 ) {
    	  if (sizeEquals) {
    		  return image;
    	  }

    	  final int imageSizeInt = image.getHeight(null);

    	  int newSizeHeight;

    	  if( imageSize == imageSizeInt ) {
    		  newSizeHeight = newSize;
    	  }
    	  else {
    		  double ratio = imageSize / newSize;
    		  newSizeHeight = (int)Math.round(imageSizeInt / ratio);
    	  }

    	  image = image.getScaledInstance(newSize, newSizeHeight,Image.SCALE_SMOOTH);
      }

      String si = ""+image.getHeight(null)+image.getWidth(null);
      
      return image;
   }

	public static void setSize(int size) {
		AbstractIconProvider.size = size;
	}

	public static int getSize() {
		return size;
	}
	
	public static int getPadding() {
		// With the default size of 70 this returns 0.
		if( getSize() == 0 ) return 16; else return 0;
	}
}
