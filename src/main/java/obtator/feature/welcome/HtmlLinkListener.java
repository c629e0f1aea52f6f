/*
 * Any action from the splash screen's HTML link opens the system status page in the browser. A
 * failure to launch the browser is only logged, on the splash screen's logger.
 */
package obtator.feature.welcome;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import obtator.jutils.BrowserLauncher;
import obtator.trader.common.url.UrlSource;

/**
 * The link of the splash screen's HTML panel opens the system status page in the browser.
 */
final class HtmlLinkListener implements ActionListener {
	final SplashScreen splashScreen;

	HtmlLinkListener(SplashScreen splashScreen) {
		this.splashScreen = splashScreen;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			BrowserLauncher.openUrl(UrlSource.systemStatusPage.getUrl(), false);
		} catch (IOException ex) {
			SplashScreen.logger().catching(ex);
		}
	}
}
