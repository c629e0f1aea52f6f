/*
 * Holds one WebRegionMgr cookbook mode for the window's name resolution, fixed at construction.
 */
package obtator.jclient;

import obtator.trader.common.url.WebRegionMgr;

/**
 * How the window's server host names are resolved; null means the default way.
 */
class NameResolver {
   final WebRegionMgr.CookbookMode mode;

   NameResolver(WebRegionMgr.CookbookMode mode) {
      this.mode = mode;
   }
}
