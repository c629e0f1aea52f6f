/*
 * A log4j configuration factory that ignores any configuration file and builds the configuration
 * in code. The configuration is named after the concrete class, with the root logger at INFO and
 * one default appender. Subclasses change only the level, by calling createConfiguration.
 */
package obtator.jutils.logging.config;

import java.net.URI;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.config.ConfigurationSource;

/**
 * Builds the configuration in code: INFO and above to the default appender.
 */
public class DefaultConfigurationFactory extends ConfigurationFactory {

  /**
   * The "*" type makes log4j offer this factory every configuration source, whatever its file
   * extension.
   */
  private static final String[] ALL_TYPES = {"*"};

  @Override
  protected String[] getSupportedTypes() {
    return ALL_TYPES;
  }

  @Override
  public Configuration getConfiguration(LoggerContext loggerContext, ConfigurationSource source) {
    return createConfiguration(getClass().getSimpleName(), Level.INFO);
  }

  @Override
  public Configuration getConfiguration(LoggerContext loggerContext, String name, URI configLocation) {
    return createConfiguration(getClass().getSimpleName(), Level.INFO);
  }

  static Configuration createConfiguration(String name, Level level) {
    Configuration config = LogConfig.newConfiguration(name, level, Level.ERROR);
    config.initialize();
    Appender appender = LogConfig.createDefaultAppender(config);
    config.addAppender(appender);
    // The appender is registered both with the configuration and on the root logger. Without the
    // second step no logger would send events to it.
    config.getRootLogger().addAppender(appender, null, null);
    return config;
  }
}
