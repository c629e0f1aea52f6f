/*
 * Nests the IconType enum that ResourceIconProvider uses in its cache keys.
 */
package trader.common;

/**
 * Images of the program.
 */
public interface IJtsImage {

/**
 * Types of icons
 * 
 */
public enum IconType {

   /**
    * Each type's name is part of the cache key built by buildKey.
    */
   NORMAL,

   DIMMED,

   IMAGE;
}
}
