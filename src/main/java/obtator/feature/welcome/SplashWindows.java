/*
 * A single static slot: register overwrites it, current reads it, and it holds null until the
 * first register call.
 */
package obtator.feature.welcome;

import javax.swing.JFrame;

/**
 * Keeps the splash frame that was set up last, so prompts shown during the login can be placed over
 * it.
 */
final class SplashWindows {
	private static JFrame current;

	static void register(JFrame frame) {
		current = frame;
	}

	static JFrame current() {
		return current;
	}
}
