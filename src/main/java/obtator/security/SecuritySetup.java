/*
 * Three independent static steps. prepare sets a JDK system property, install sets the default
 * uncaught-exception handler, and start launches a daemon seeding thread. prepare has its effect
 * only if it runs before the JDK's TLS code first reads that property.
 */
package obtator.security;

import java.security.SecureRandom;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The security set-up the launcher makes before the login: the TLS versions the client offers, a
 * handler that logs what a thread throws, and a random source ready before the first login step.
 */
public class SecuritySetup {

  private static final Logger LOG = LogManager.getLogger(SecuritySetup.class);

  /** Offers TLS 1.2 and 1.3 on client connections unless the command line says otherwise. */
  public static void prepare() {
    if (System.getProperty("jdk.tls.client.protocols") == null) {
      System.setProperty("jdk.tls.client.protocols", "TLSv1.3,TLSv1.2");
    }
  }

  /** Logs what any thread throws and does not catch. */
  public static void install() {
    Thread.setDefaultUncaughtExceptionHandler(
        (thread, e) -> LOG.error("Uncaught exception in thread " + thread.getName(), e));
  }

  /**
   * Seeds the JDK's random sources on a background thread, so the first login step does not wait
   * for them.
   */
  public static void start() {
    // Drawing 20 bytes makes the SecureRandom seed itself now. The thread is a daemon, so it never
    // keeps the JVM running.
    Thread seeder = new Thread(() -> new SecureRandom().nextBytes(new byte[20]), "SecuritySetup");
    seeder.setDaemon(true);
    seeder.start();
  }
}
