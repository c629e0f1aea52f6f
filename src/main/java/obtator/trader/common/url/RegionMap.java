/*
 * A HashMap of string keys to string values, with nothing added beyond its serialization id.
 */
package obtator.trader.common.url;

import java.util.HashMap;

/**
 * The values that override a region manager's defaults, by key (e.g. region_webserver).
 */
class RegionMap extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    RegionMap(RegionManager owner) {
    }
}
