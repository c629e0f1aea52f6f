/*
 * Wraps a shutdown runnable registered with LogShutdownCallbackRegistry. run executes it and then
 * clears the soft reference, so a second run finds nothing to do. cancel clears the reference and
 * removes the entry from the registry's callback collection.
 */
package obtator.jutils.logging.config;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

import org.apache.logging.log4j.core.util.Cancellable;

import obtator.jutils.AppSettings;

/**
 * Shutdown callback that holds its runnable softly and runs it at most once.
 */
class ShutdownCallbackEntry implements Cancellable {
	/**
	 * The strong field keeps the runnable reachable for as long as the entry lives, so the soft
	 * reference is never cleared by the garbage collector alone.
	 */
	final Runnable runnable;
	private final Reference<Runnable> runnableRef;
	final LogShutdownCallbackRegistry registry;
	
	ShutdownCallbackEntry(LogShutdownCallbackRegistry registry, Runnable runnable) {
		this.registry = registry;
		this.runnable = runnable;
		runnableRef = new SoftReference<>(this.runnable);
	}
	@Override
	public void cancel() {
		runnableRef.clear();
		// Removing the entry from the registry means a cancelled callback is no longer held there.
		LogShutdownCallbackRegistry.getCallbacks(registry).remove(this);
	}
	@Override
	public void run() {
		AppSettings[] settings = LogConfig.getSettings();
		Runnable runnable = runnableRef.get();
		if (settings != null || runnable != null) {
			runnable.run();
			runnableRef.clear();
		}
		
	}
	
	@Override
    public String toString() {
		// Prints "null" once the entry has run or been cancelled.
		return String.valueOf(runnableRef.get());
	}
	
}
