/*
 * Logs at debug level how a splash image download ended. It reports an unchanged result separately
 * in quiet mode, and also reports errors together with their message.
 */
package obtator.feature.welcome;

import obtator.jutils.DownloadListener;

final class SplashDownloadListener extends DownloadListener {
	final String url;

	SplashDownloadListener(String url) {
		this.url = url;
	}

	@Override
	protected void onFinished(int state) {
		if (WelcomeScreen.isQuiet()) {
			// A state of 0 counts as already up to date only in quiet mode. Any other case falls
			// through to the finished message.
			if (state == 0) {
				SplashScreen.logger().debug(url + " already up-to-date");
				return;
			}
		}
		SplashScreen.logger().debug("Finished downloading " + url);
	}

	@Override
	protected void onError(String msg) {
		SplashScreen.logger().debug("Error downloading Private Splash" + url + "; " + msg);
	}
}
