/*
 * Routes any throwable that ends a thread to a new ExceptionHandler, creating one for each call.
 */
package jutils;

/**
 * Hands throwables that no thread catches to the {@link ExceptionHandler}.
 */
public class UncaughtHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        new ExceptionHandler().handle(e);
    }
}
