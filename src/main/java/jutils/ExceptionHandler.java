/*
 * Routes uncaught throwables to Flags.logException, with extra handling while the ServerContext
 * singleton is enabled. install registers this class by name under the AWT exception handler
 * property and sets a default uncaught handler for all threads. handle drops some monitor errors,
 * copies memory and class-loading errors to the server log, then logs the rest.
 */
package jutils;

import mivalia.DontObfuscate;

import obtator.iserver.ServerContext;
import obtator.jutils.Flags;

public class ExceptionHandler implements DontObfuscate
{
    private static final String EXCEPTION_HANDLER_PROPERTY = "sun.awt.exception.handler";
    public static void install()
    {
        System.setProperty(EXCEPTION_HANDLER_PROPERTY, ExceptionHandler.class.getName());
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
    }
    public void handle(Throwable t)
    {
        // Only one branch runs per throwable. An IllegalMonitorStateException is dropped when
        // every frame's class name starts with "java", which also matches javax. A null or empty
        // trace leaves allJava true, so it is dropped too.
        if (ServerContext.getInstance().isEnabled() && t instanceof IllegalMonitorStateException)
        {
            // ignore the exception if it was raised only from java* classes
            StackTraceElement[] stackTrace = t.getStackTrace();
            boolean allJava = true;
            if (stackTrace != null)
            {
                for (StackTraceElement stackTraceElem : stackTrace)
                {
                    if (!isJavaClassName(stackTraceElem.getClassName()))
                    {
                        allJava = false;
                        break;
                    }
                }
            }

            if (allJava)
            {
                return;
            }
        }
        else if (ServerContext.getInstance().isEnabled() && t instanceof OutOfMemoryError)
        {
            // Failures while writing to the server log are swallowed so the throwable still
            // reaches Flags.logException below.
            try
            {
                ServerContext.getInstance().logMessage(new StringBuilder("iServer run out of memory, ").append(t.getMessage()));
            }
            catch (Throwable ex1)
            {
            }
        }
        else if (ServerContext.getInstance().isEnabled() && t instanceof NoClassDefFoundError)
        {
            try
            {
                ServerContext.getInstance().logException(t);
            }
            catch (Throwable ex2)
            {
            }
        }
        Flags.logException(t);
    }
    private static boolean isJavaClassName(final String className)
    {
        return className.startsWith("java");
    }
}
