/*
 * Builds and changes the Log4j configuration at runtime through static methods. reconfigure
 * installs a debug or default configuration factory and reloads the context. Each add method then
 * replaces the appender of the same name in the current configuration, starts the new one and
 * attaches it to the root logger, at ALL when debug is on and INFO otherwise; the diagnostics and
 * callback appenders are always attached at ALL. The static settings array is read by the
 * appenders here and decides several branches. The static initializer sets it to null and names
 * the custom shutdown callback registry before Log4j starts.
 */
package obtator.jutils.logging.config;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Objects;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender.Target;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.TimeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.action.Action;
import org.apache.logging.log4j.core.appender.rolling.action.DeleteAction;
import org.apache.logging.log4j.core.appender.rolling.action.IfAccumulatedFileCount;
import org.apache.logging.log4j.core.appender.rolling.action.IfFileName;
import org.apache.logging.log4j.core.appender.rolling.action.PathCondition;
import org.apache.logging.log4j.core.appender.rolling.action.PathSortByModificationTime;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;
import org.apache.logging.log4j.core.config.plugins.util.PluginManager;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.apache.logging.log4j.core.util.ShutdownCallbackRegistry;
import org.apache.logging.log4j.spi.LoggerContextFactory;

import obtator.iserver.ServerContext;
import obtator.jsetting.SettingsHolder;
import obtator.jutils.AppSettings;
import obtator.jutils.IDiagnostics;
import obtator.jutils.logging.LogFileType;

public class LogConfig {
	
	/**
	 * ${instanceid:} is resolved by a lookup with an empty default, and %throwable follows the
	 * line break so stack traces start on their own line.
	 */
	static final String PATTERN = "%date{yyyy-MM-dd HH:mm:ss.SSS} "
			+ "[${instanceid:}] %-5level [%t] - %msg%n%throwable";
	/**
	 * Same layout as PATTERN, but the message is truncated to 2000 characters while the throwable
	 * is kept whole.
	 */
	static final String PATTERN_TRUNCATED = "%date{yyyy-MM-dd HH:mm:ss.SSS}"
			+ " [${instanceid:}] %-5level [%t] - %.-2000msg%n%throwable";
	static {
		System.setProperty("log4j2.debug", "false");
		setSettings(null);
		// Log4j builds the named registry class when it starts, so shutdown callbacks run through
		// LogShutdownCallbackRegistry.
		System.setProperty("log4j.shutdownCallbackRegistry",
				LogShutdownCallbackRegistry.class.getName());
		System.setProperty("log4j.shutdownHookEnabled", "true");
	}

	/**A new filename suffix formatting pattern in the format of   {@code
	 * <base filename>.yyyyMMdd.log}
	 */
	private static final String DATE_SUFFIX = ".%d{yyyyMMdd}";
	/**
	 * Serves both as the rollover strategy's max and as the count of dated files kept before the
	 * oldest are deleted.
	 */
	private static final int MAX_FILES = 6;
	
	/**
	 * Context obtained by the last reconfigure; null until the first call.
	 */
	private static LoggerContext loggerContext; 
	private static AppSettings[] settings;
	
	private LogConfig() {}
	
	public static synchronized void reconfigure() {
		// The package is registered before the configuration is built, so the ${instanceid:}
		// lookup in the patterns can be resolved.
		PluginManager.addPackage(InstanceIdLookup.class.getPackage().getName());
		
		// On the second and later calls, the previous context is reinitialized before the factory
		// is replaced.
		if (loggerContext != null) {
			loggerContext.initialize();
		}
				
		// The factory is chosen again on each call, so a change to the debug property or setting
		// takes effect on the next reconfigure.
		ConfigurationFactory.setConfigurationFactory(isDebugEnabled()
				? new DebugConfigurationFactory() : new DefaultConfigurationFactory());
		loggerContext = LoggerContext.getContext(false);
	}
	
	public static synchronized void addFileAppender(File logFile) {
		if (Objects.isNull(logFile)) {
			return;
		}
		// The appender's name is the simple class name, so each call replaces the file appender
		// added earlier instead of adding a second one.
		String name = FileAppender.class.getSimpleName();
		removeAppender(name);		
		
		Configuration config = currentConfiguration();	
		org.apache.logging.log4j.core.appender.FileAppender appender 
				= FileAppender
				.newBuilder()
				.withFileName(logFile.getAbsolutePath())
				.withAppend(true)
				.setName(name)
				.withImmediateFlush(true)
				.setIgnoreExceptions(true)
				.withBufferedIo(true)
				.setLayout(createLayout(config, PATTERN))
				.setConfiguration(config)
				.build();
		// The appender is started before it is attached, so the first event routed to it finds the
		// file open.
		appender.start();
		config.addAppender(appender);
		config.getRootLogger().addAppender(appender,
				isDebugEnabled() ? Level.ALL : Level.INFO, null);
    }  
       
    /**
     * To ensure no truncated stack traces to primary logfiles
     */
	public static synchronized void addRollingFileAppender(File logFile) {
		// With null settings, a null file is ignored and any existing rolling appender is removed
		// before the new one is added.
		AppSettings[] settings = getSettings();
		if (settings == null) {
			if (Objects.isNull(logFile)) {
				return;
			}
			removeRollingFileAppender();
		}
		Configuration config = currentConfiguration();
		
		org.apache.logging.log4j.core.Layout<? extends Serializable> pattern = createLayout(config, PATTERN);
					
		Appender appender = createRollingFileAppender(RollingFileAppender.class.getSimpleName(), logFile, pattern, config);
		appender.start();
		config.addAppender(appender);
		config.getRootLogger().addAppender(appender,
				isDebugEnabled() ? Level.ALL : Level.INFO, null);
    }
	   
	
	/**
	 * Returns the appender unstarted and unattached, with a fixed name and a LogLevelFilter; the
	 * caller must start it and add it.
	 */
	public static Appender createFileAppender(Configuration config, String logfile,
			                                  String patternStr) {
		org.apache.logging.log4j.core.appender.FileAppender appender
= FileAppender.newBuilder()
				.withFileName(logfile)
				.withAppend(true)
				.setName("iserver-file-appender")
				.withImmediateFlush(true)
				.setIgnoreExceptions(true)
				.withBufferedIo(true)
				.setLayout(createLayout(config, patternStr))
				.setFilter(new LogLevelFilter())
				.setConfiguration(config)
				.build();
		return appender;
	}
	
	
	public static Appender createDefaultAppender(Configuration config) {
		// An empty output property sends logs to the console; otherwise they go to the named file.
		// Full logging picks PATTERN, and otherwise messages are truncated.
		String logFile = System.getProperty("iserver.log4j.output");
		String patternStr = ServerContext.getInstance().isFullLogging() 
				                ? PATTERN : PATTERN_TRUNCATED;
		return AppSettings.isEmpty(logFile)
				? createConsoleAppender(config, new LogLevelFilter(), patternStr)
				: createFileAppender(config, logFile, patternStr);
	}
	
	public static synchronized void removeRollingFileAppender() {
		removeAppender(RollingFileAppender.class.getSimpleName());
	}
		
	public static synchronized void addEncryptedFileAppender(Path dir, LogFileType logFileType, String logKeyId, byte[] logKey) throws IOException {		
		// Each argument is required, and a null one throws NullPointerException with the given
		// message before any appender is touched.
		Objects.requireNonNull(dir, "dir is null");
		Objects.requireNonNull(logFileType, "logFileType is null");
		Objects.requireNonNull(logKeyId, "logKeyId is null");
		Objects.requireNonNull(logKey, "logKey is null");
	
		String name = EncryptedFileAppender.class.getSimpleName();
		removeAppender(name);
		
		Configuration config = currentConfiguration();
		
		EncryptedFileAppender appender = new EncryptedFileAppender(name,
				createLayout(config, PATTERN), dir, logFileType, logKeyId, logKey);
		// The hook stops the appender at shutdown, so buffered encrypted output is closed out even
		// when no one calls stopEncryptedFileAppender.
		addShutdownHook(() -> stopAppender(appender));

		appender.start();
		config.addAppender(appender);
		config.getRootLogger().addAppender(appender,
				isDebugEnabled() ? Level.ALL : Level.INFO, null);
		// When current settings exist, the shared array becomes a five-slot array, which changes
		// the branch taken by every method here that tests getSettings().
		if (AppSettings.current() != null) {
			setSettings(new AppSettings[5]);
		}
    }
	
	

	public static synchronized void stopEncryptedFileAppender() {
		AppSettings[] settings = getSettings();
		// The appender is looked up by the name it was added under, the simple name of
		// EncryptedFileAppender.
		Appender appender = currentConfiguration().getAppender(EncryptedFileAppender.class.getSimpleName());
		if (settings != null || appender != null) {
			appender.stop();
		}
	}
			
	public static synchronized void flushEncryptedFileAppender() {
		AppSettings[] settings = getSettings();
		EncryptedFileAppender appender = (EncryptedFileAppender) currentConfiguration().getAppender(EncryptedFileAppender.class.getSimpleName());
		if (settings != null || appender != null) {
			appender.flush();
		}
	}
	
	public static synchronized void closeEncryptedFileAppender() {
		EncryptedFileAppender appender = (EncryptedFileAppender) currentConfiguration().getAppender(EncryptedFileAppender.class.getSimpleName());
		AppSettings[] settings = getSettings();
		if (appender != null || settings != null) {
			appender.close();
		}
	}
	
	public static synchronized void addDiagnosticsAppender(IDiagnostics diagnostics) {
		if (diagnostics == null) {
			return;
		}
		String name = DiagnosticsAppender.class.getSimpleName();
		removeAppender(name);
		
		Configuration config = currentConfiguration();
		// No filter and no layout: this appender uses only the event's throwable, and exceptions
		// from it are ignored.
		Appender appender = new DiagnosticsAppender(name, null, null, true, diagnostics);		
		appender.start();
		config.addAppender(appender);
		// Attached at ALL whatever the debug flag, so throwables logged at any level reach
		// diagnostics.
		config.getRootLogger().addAppender(appender, Level.ALL, null);
	}
	
	public static synchronized void addCallbackAppender(LogCallback callback) {
		if (callback == null) {
			return;
		}
		String name = CallbackAppender.class.getSimpleName();
		removeAppender(name);
		
		Configuration config = currentConfiguration();
		// Uses PATTERN at ALL, so the callback sees every event with its full message and stack
		// trace.
		Appender appender = new CallbackAppender(name,
				null,
				createLayout(config, PATTERN),
				true,
				callback);
		appender.start();
		config.addAppender(appender);
		config.getRootLogger().addAppender(appender,
				Level.ALL, null);
	}
	
	public static Configuration newConfiguration(String name, Level level, Level statusLevel) {
		ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
		// A monitor interval of "0" turns off rescanning, and verbosity "disable" keeps the
		// builder quiet.
		return builder.setConfigurationName(name)
					.add(builder.newRootLogger(level))
					.setMonitorInterval("0")
					.setStatusLevel(statusLevel)
					.setVerbosity("disable")
					.build();
	}
	
	public static Layout<? extends Serializable> createLayout(Configuration config, String patternStr) {
		// Output is always encoded as UTF-8 regardless of the platform default.
		org.apache.logging.log4j.core.layout.PatternLayout layout = PatternLayout.newBuilder()
				.withCharset(StandardCharsets.UTF_8)
				.withConfiguration(config)
				.withPattern(patternStr)
				.build();
		return layout;
	}
	
	public static Appender createConsoleAppender(Configuration config, Filter filter, String patternStr) {
		// follow is false, so the appender keeps the System.out stream it sees when built.
		Appender appender = org.apache.logging.log4j.core.appender.ConsoleAppender.newBuilder()
				.setFollow(false)
				.setLayout(createLayout(config, patternStr))
				.setName(org.apache.logging.log4j.core.appender.ConsoleAppender.class.getSimpleName())
				.setTarget(Target.SYSTEM_OUT)
				.setFilter(filter)
				.build();
		return appender;
	}
		
	/**
	 * Creates a daily rolling file appender that keeps at most
	 * {@link #MAX_FILES} dated log files.
	 */
	public static Appender createRollingFileAppender(String name, File logFile, 
			Layout<? extends Serializable> pattern, Configuration config) {
		AppSettings[] settings = getSettings();
		String fileName = logFile.getAbsolutePath();
		String rollingFileName;
		// The dated suffix goes before the last extension. For example, logs/server.log becomes
		// logs/server.%d{yyyyMMdd}.log, which rolls to logs/server.20240101.log.
		int index = fileName.lastIndexOf('.');
		// A dot that comes before the last separator belongs to a directory, so logs.d/server
		// becomes logs.d/server.%d{yyyyMMdd}.
		if (index < fileName.lastIndexOf(File.separatorChar)) {
			// the dot belongs to a directory, not to the file name
			index = -1;
		}
		if (index != -1) {	
			rollingFileName = fileName.substring(0, index) + DATE_SUFFIX + fileName.substring(index);
			if (settings != null) {
				AppSettings.apply(new String[2]);
				rollingFileName = fileName + DATE_SUFFIX;
			}
		} else {
			// A file without an extension gets the suffix appended.
			rollingFileName = fileName + DATE_SUFFIX;
		}			
		
		// roll over once a day
		TimeBasedTriggeringPolicy timePolicy = TimeBasedTriggeringPolicy
				.newBuilder()
				.withInterval(1)
				.withModulate(true)
				.build();
		
		// matches the dated files produced by the rollover, e.g. <name>.yyyyMMdd.log
		String filenamePart = logFile.getName();
		// Strips the last extension, so server.log gives server and the pattern
		// server\.[0-9]{8}\.log; that pattern only matches rolled files ending in .log.
		filenamePart = filenamePart.replaceFirst("[.][^.]+$", "");
		String namePattern = filenamePart + "\\." + "[0-9]{8}" + "\\.log";
		
		// delete the oldest dated files once more than MAX_FILES have accumulated
		PathCondition condition = IfFileName.createNameCondition(null, namePattern, 
				IfAccumulatedFileCount.createFileCountCondition(MAX_FILES));
		PathCondition[] conditions = new PathCondition[] {condition};
		
		// Searches only the log file's own directory (depth 1) without following links. Files are
		// sorted newest first, so once the count passes MAX_FILES, the older dated files are
		// deleted.
		Action deleteAction = DeleteAction.createDeleteAction(logFile.getParent(), false, 1, false, 
				new PathSortByModificationTime(true), conditions, null, config);
		
		Action[] actions = new Action[] {deleteAction};		
		// Errors in the delete action do not stop the remaining custom actions.
		DefaultRolloverStrategy rolloverStrategy = DefaultRolloverStrategy
				.newBuilder()
				.withMin(String.valueOf(1))
				.withMax(String.valueOf(MAX_FILES))
				.withFileIndex(String.valueOf(MAX_FILES))
				.withCustomActions(actions)
				.withStopCustomActionsOnError(false)
				.withConfig(config)
				.build();
		
		// Returns the appender unstarted; addRollingFileAppender starts it and attaches it.
		RollingFileAppender appender = RollingFileAppender.newBuilder()
				 .withFileName(fileName)
				 .withFilePattern(rollingFileName)
				 .withAppend(true)
				 .setName(name)
				 .withBufferedIo(true)
				 .withImmediateFlush(true)
				 .withPolicy(timePolicy)
				 .withStrategy(rolloverStrategy)
				 .setLayout(pattern)
				 .setIgnoreExceptions(true)
				 .setConfiguration(config)
				 .build();
		return appender;
	}

	static boolean isDebugEnabled() {
		// The "debug" system property counts only when it reads "true" in any case; otherwise the
		// settings holder decides.
		return Boolean.valueOf(System.getProperty("debug"))
				|| SettingsHolder.getInstance().isDebug();
	}
	
	private static Configuration currentConfiguration() {
        // The configuration is fetched again on every call, so appenders always go to the one that
        // is live after the latest reconfigure.
        return LoggerContext.getContext(false).getConfiguration();
    }
	
	private static synchronized void removeAppender(final String name) {
		AppSettings[] settings = getSettings();
		Configuration config = currentConfiguration();
		Appender findAppender = config.getAppender(name);
		// With null settings, an unknown name is ignored; a found appender is removed from the
		// configuration map and the root logger before it is stopped.
		if (settings == null) {
			if (findAppender == null) {
				return;
			}
			config.getAppenders().remove(name);
			config.getRootLogger().removeAppender(name);
		}
		findAppender.stop();
	}

    /**
     * Registers the runnable with Log4j's shutdown callback registry when the
     * logger context factory is one, otherwise as a JVM shutdown hook.
     */
	private static void addShutdownHook(Runnable runnable) {
		AppSettings[] settings = getSettings();
		LoggerContextFactory factory = LogManager.getFactory();
		// With null settings, a LoggerContextFactory that is also a ShutdownCallbackRegistry gets
		// the callback, and the method returns; otherwise a plain JVM hook thread is added.
		if (settings != null ||(factory instanceof ShutdownCallbackRegistry)) {
			((ShutdownCallbackRegistry) factory).addShutdownCallback(runnable);
			if (settings == null) {
				return;
			}
		}
		Runtime.getRuntime().addShutdownHook(new Thread(runnable));
	}
	
	
	
	private static void stopAppender(Appender appender) {
		appender.stop();
	}


	/**
	 * The settings accessors are not synchronized, so readers on other threads may not see a
	 * change right away.
	 */
	public static void setSettings(AppSettings[] settings) {
		LogConfig.settings = settings;
	}


	public static AppSettings[] getSettings() {
		return settings;
	}

}
