/*
 * Paints the splash frame's backdrop before the normal root pane painting, and keeps the basic
 * root pane UI whatever look and feel is installed.
 */
package obtator.feature.welcome;

import java.awt.Graphics;

import javax.swing.JRootPane;
import javax.swing.plaf.basic.BasicRootPaneUI;

class SplashRootPane extends JRootPane {

	final SplashScreen splashScreen;

	SplashRootPane(SplashScreen splashScreen) {
		this.splashScreen = splashScreen;

	}

	@Override
	protected void paintComponent( final Graphics g) {
		final boolean f = WelcomeScreen.firstFlag();

		// When firstFlag is off, the whole pane is filled with the Graphics object's current
		// color. Otherwise the splash image is drawn at the origin, or the background color fills
		// the pane when there is no image. Both are read from the screen on each paint.
		if (!f) { g.fillRect(0, 0, getWidth(), getHeight());
		} else if (SplashScreen.splashImageOf(splashScreen) != null) {
			g		.drawImage(SplashScreen.splashImageOf(splashScreen), 0, 0, null);
			if (!f) {
				g.setColor(SplashScreen.backgroundOf(splashScreen));
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		} else {
			g.setColor(SplashScreen.backgroundOf(splashScreen));
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		super.paintComponent(g);
	}
	
	@Override
	public void updateUI() {
		// Installing BasicRootPaneUI directly keeps this painting in place across look and feel
		// changes.
		setUI(BasicRootPaneUI.createUI(this));
	}
	
	
}
