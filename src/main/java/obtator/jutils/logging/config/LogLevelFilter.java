/*
 * A log4j filter that denies events below INFO unless debug mode is on. It answers NEUTRAL rather
 * than ACCEPT, which leaves the final decision to later filters.
 */
package obtator.jutils.logging.config;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.filter.AbstractFilter;

/**
 * Lets INFO and above through, and every level in debug mode.
 */
public class LogLevelFilter extends AbstractFilter {

  @Override
  public Result filter(LogEvent event) {
    return LogConfig.isDebugEnabled() || event.getLevel().isMoreSpecificThan(Level.INFO)
        ? Result.NEUTRAL : Result.DENY;
  }
}
