/*
 * Sets the context class loader of whichever thread runs this task to the loader it was given.
 */
package obtator.download.util;

class ContextClassLoaderTask implements Runnable {
    private final ClassLoader classLoader;

    ContextClassLoaderTask(final ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    @Override
    public void run() {
        Thread.currentThread().setContextClassLoader(this.classLoader);
    }
}
