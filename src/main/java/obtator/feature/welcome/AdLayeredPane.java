/*
 * Hosts one ad image panel in a layered pane, sizing it to its image and placing it near the
 * bottom-right corner on every layout pass.
 */
package obtator.feature.welcome;

import java.awt.Dimension;

import javax.swing.JLayeredPane;

import obtator.feature.welcome.ads.AdImagePanel;
import obtator.jutils.AppSettings;

class AdLayeredPane extends JLayeredPane{
	
	final SplashScreen splashScreen; final AdImagePanel adImage;

	
	AdLayeredPane(SplashScreen splashScreen, AdImagePanel adImage) {
		this.splashScreen = splashScreen; this.adImage = adImage;
	}
	
	@Override
	public void doLayout() {
		final Dimension paneSize= getSize();
		final boolean f	= WelcomeScreen.secondFlag();
		
    	// paneSize is reused only as a holder for the image size, so the pane's own size is read
    	// again through getSize() below.
    	paneSize.width	= adImage.getImageSize().width();
    	paneSize.height	= adImage.getImageSize().height();
    	
    	adImage.setSize(paneSize);
    	// x = pane width - ad width - preferred width; for example, a pane 800 wide, an image 600
    	// wide and a preferred width of 100 put the panel at x = 100. The y position is worked out
    	// the same way from the heights.
    	adImage.setLocation(
    			getSize().width - adImage.getSize().width - adImage.getPreferredWidth(),
    			getSize().height - adImage.getSize().height - adImage.getPreferredHeight());
    	// When an application context exists, each layout pass sets the WelcomeScreen flag to the
    	// opposite of the secondFlag value read at the start of the pass.
    	if (AppSettings.getContext() != null) { WelcomeScreen.setFlag(!f);
    	}
    }
}
