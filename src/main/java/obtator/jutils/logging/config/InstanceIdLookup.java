/*
 * A log4j lookup plugin that answers every key, with or without an event, with the same system
 * property. The property is read on each call, so a later change shows in later lines.
 */
package obtator.jutils.logging.config;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.lookup.StrLookup;

/**
 * Resolves ${instanceid:} in log patterns to the "instanceid" system property, or to an empty
 * string when it is not set.
 */
@Plugin(name = "instanceid", category = StrLookup.CATEGORY)
public class InstanceIdLookup implements StrLookup {

  @Override
  public String lookup(String key) {
    return System.getProperty("instanceid", "");
  }

  @Override
  public String lookup(LogEvent event, String key) {
    return lookup(key);
  }
}
