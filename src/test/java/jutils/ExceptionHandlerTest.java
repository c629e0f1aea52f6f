/*
 * Checks that ExceptionHandler.install sends uncaught exceptions into logging. It names
 * ExceptionHandler in the sun.awt.exception.handler property and makes an UncaughtHandler the JVM
 * default, after which a throwable escaping a thread reaches the jts logger. A capturing appender
 * on that logger records each event's throwable. The default handler, the property and the
 * appender are all restored after each test.
 */
package jutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ExceptionHandlerTest {

  private final List<Throwable> logged = new CopyOnWriteArrayList<>();
  /**
   * The filter and layout are null, and the true flag ignores exceptions thrown while appending.
   */
  private final AbstractAppender appender = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
    @Override
    public void append(LogEvent event) {
      logged.add(event.getThrown());
    }
  };
  private final Logger logger = (Logger) LogManager.getLogger("jts");
  /**
   * This is read when the test instance is built, before install runs, so restore can put back
   * whatever handler was there.
   */
  private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

  @AfterEach
  void restore() {
    logger.removeAppender(appender);
    Thread.setDefaultUncaughtExceptionHandler(before);
    System.clearProperty("sun.awt.exception.handler");
  }

  @Test
  void anUncaughtExceptionIsLogged() throws InterruptedException {
    // The appender is started before it is attached, since log4j passes events only to a started
    // appender.
    appender.start();
    logger.addAppender(appender);
    ExceptionHandler.install();
    assertEquals(ExceptionHandler.class.getName(), System.getProperty("sun.awt.exception.handler"));
    assertInstanceOf(UncaughtHandler.class, Thread.getDefaultUncaughtExceptionHandler());

    IllegalStateException boom = new IllegalStateException("boom");
    Thread thread = new Thread(() -> {
      throw boom;
    });
    // Null removes any handler set on the thread itself, so the exception goes through the thread
    // group to the default handler installed above.
    thread.setUncaughtExceptionHandler(null);
    thread.start();
    // The uncaught handler runs on the dying thread before it terminates, so the log entry is in
    // place once join returns.
    thread.join(5000);
    assertEquals(1, logged.size());
    assertSame(boom, logged.get(0));
  }
}
