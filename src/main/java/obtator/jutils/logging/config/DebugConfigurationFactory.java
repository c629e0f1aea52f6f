/*
 * Gives the same configuration as the parent factory, but at level ALL, whatever source or
 * location log4j passes in. Both entry points ignore their arguments and name the configuration
 * after this class's simple name.
 */
package obtator.jutils.logging.config;

import java.net.URI;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationSource;

/**
 * Builds the configuration in code for debug mode: every level to the default appender.
 */
public class DebugConfigurationFactory extends DefaultConfigurationFactory {

  @Override
  public Configuration getConfiguration(LoggerContext loggerContext, ConfigurationSource source) {
    return createConfiguration(getClass().getSimpleName(), Level.ALL);
  }

  @Override
  public Configuration getConfiguration(LoggerContext loggerContext, String name, URI configLocation) {
    return createConfiguration(getClass().getSimpleName(), Level.ALL);
  }
}
