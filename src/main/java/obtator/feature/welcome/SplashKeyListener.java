/*
 * Closes the splash screen through closeSplashScreen when the Escape key is released; every other
 * key is ignored.
 */
package obtator.feature.welcome;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SplashKeyListener extends KeyAdapter {
	final SplashScreen splashScreen;

	SplashKeyListener(SplashScreen splashScreen) {
		this.splashScreen = splashScreen;
	}
	
	@Override
	public void keyReleased( final KeyEvent keyEvent)
	{
		if ( keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE ) {
			splashScreen.closeSplashScreen(); 
		}
	}
}
