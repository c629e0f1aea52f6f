package trader.common;

/**
 * Types of icons
 * 
 */
public enum IJtsImage$IconType {

   /**
    * Each type's name is part of the cache key built by buildKey.
    */
   NORMAL,

   DIMMED,

   IMAGE;
}
