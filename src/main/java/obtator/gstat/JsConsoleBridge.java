package obtator.gstat;

import mivalia.DontObfuscateMethod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class allows appending messages from the JavaScript console to the client log
 */
public class JsConsoleBridge {

    /**
     * Logger for class to print into standard log file event occurrences.
     */
    private static Logger logger = LogManager.getLogger(JsConsoleBridge.class);

    /**
     * Logs the specified message to the client log at info level
     *
     * @param message a message string to log.
     */
    @DontObfuscateMethod
    public void log(String message) {
        // The prefix marks lines that come from the web app's console in the shared client log.
        logger.info("GstatMessageWebAppJSConsole:" + message);
    }

    /**
     * Logs the specified message string to the client log at info level
     *
     * @param message a message string to log.
     */
    @DontObfuscateMethod
    public void info(String message) {
        logger.info("GstatMessageWebAppJSConsole:" + message);
    }

    /**
     * Logs the specified message string to the client log at info level
     *
     * @param message a message string to log.
     */
    @DontObfuscateMethod
    public void debug(String message) {
        // Debug messages are logged at info level, so they appear whenever info logging is on.
        logger.info("GstatMessageWebAppJSConsole:" + message);
    }

    /**
     * Logs the specified message string to the client log at error level
     *
     * @param message a message string to log.
     */
    @DontObfuscateMethod
    public void warning(String message) {
        // Warnings are logged at error level, the same as errors.
        logger.error("GstatMessageWebAppJSConsole:" + message);
    }

    /**
     * Logs the specified message string to the client log at error level
     *
     * @param message a message string to log.
     */
    @DontObfuscateMethod
    public void error(String message) {
        logger.error("GstatMessageWebAppJSConsole:" + message);
    }
}
