/*
 * Builds a transparent panel that loads an ad image in the background, places it as a scaled label
 * in the center and reports when the ad is shown or clicked. Each constructor creates a new
 * AdManager and stores it in a static field, so getAdManager returns the manager of the most
 * recently built panel. Loading runs as one chain: requestImage, then addImageLabel, then
 * showImage, with any failure sent to handleLoadError, which shows the welcome page without ads.
 * After an image is shown, the next ad is prefetched into the cache. handleClick highlights the
 * label, reports the click and opens the ad target in a browser.
 */
package obtator.feature.welcome.ads;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.feature.welcome.SplashScreen;
import obtator.feature.welcome.ads.AdImageContainer.AdImageSize;
import obtator.jutils.AppSettings;
import obtator.jutils.BrowserLauncher;

public class AdImagePanel extends JPanel {

	private final static Logger logger = LogManager.getLogger(AdImagePanel.class);
	private static final int PREFERRED_WIDTH = 20;
	private static final int BORDER_WIDTH = 2;

	/**
	 * containerSize is the size sent with every ad request; imageSize is fixed to LARGE and is
	 * only returned by its getter.
	 */
	private AdImageSize containerSize;
	private AdImageSize imageSize;
	/**
	 * Static, so all panels share it; each constructor replaces it.
	 */
	private static AdManager adManager;
	private String username;
	private SplashScreen welcomePage;
	private MouseAdapter mouseHandler;
	private JLabel imageLabel;

	/**
	 * @return size of the ad image
	 */
	public AdImageSize getImageSize() { return this.imageSize;	}

	/**
	 * @return preferred width of the container in pixels
	 */
	public int getPreferredWidth() { return PREFERRED_WIDTH; }

	/**
	 * @see AdImagePanel#getPreferredWidth()
	 * @return the container height in pixels
	 */
	public int getPreferredHeight() { return PREFERRED_WIDTH; }

	public static AdManager getAdManager() {
		return adManager;
	}

	public AdImagePanel(SplashScreen welcomePage, AdImageSize size, String username) {
		super(new BorderLayout());

		this.welcomePage = welcomePage;
		this.username = username;
		this.containerSize = size;
		this.imageSize = AdImageSize.LARGE;

		// Must be set before buildUi, which starts the request at once.
		adManager = new AdManager();

		buildUi();

		mouseHandler = new AdMouseListener(this);
		this.addMouseMotionListener(mouseHandler);
		this.addMouseListener(mouseHandler);
	}

	protected void handleClick() {
		AdServices.AdImagePayload payload;

		logger.info("AdImageContainer: ad image is clicked");

		// imageLabel stays null until addImageLabel has received a non-null image, so an early
		// click only reports and opens the target.
		if (imageLabel != null) {
			imageLabel.setBorder(BorderFactory.createMatteBorder(BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, UIManager.getColor("ModernButtonfocus.highlight")));
		}

		// If no payload has been loaded, this only logs an error, and the null check below then
		// stops the click.
		adManager.reportImageClicked();

		payload = adManager.getPayload();

		if (payload == null) {
			return;
		}

		String url = payload.getTarget().startsWith("tws://") ? payload.getTargetAlt() : payload.getTarget();

		logger.info("AdImageContainer: open image url " + url);
		try {
			BrowserLauncher.openUrl(url, false);
		} catch (IOException e) {
			logger.catching(e);
		}
	}

	private void buildUi() {

		logger.info("AdImageContainer: start build ads UI");
        setOpaque(false);
        // addImageLabel runs on AppSettings.EXECUTOR and showImage on the default async pool;
        // exceptionally catches a failure from any earlier stage, including the request itself.
        adManager.requestImage(username, containerSize)
				.thenApplyAsync(this::addImageLabel, AppSettings.EXECUTOR)
				.thenAcceptAsync(this::showImage)
				.exceptionally(this::handleLoadError);
	}

	private Void handleLoadError(Throwable throwable) {
		logger.catching(throwable);
		welcomePage.showWithoutAds();
		// Returning null completes the chain normally after the fallback.
		return null;
	}

	private void showImage(Image image) {
		// A null image means addImageLabel has already fallen back to the page without ads.
		if (image == null) {
			return;
		}

		logger.info("AdImageContainer: ad image is shown");
		adManager.setImageRequested(true);
		// reportImageShown needs the payload that requestImage stored in the manager.
		adManager.reportImageShown();

		adManager.requestImageToCache(username, containerSize);
	}

	private Image addImageLabel(Image image) {
		if (image == null) {
			logger.info("AdImageContainer: display regular background image without ads");
			welcomePage.showWithoutAds();
			return null;
		}

        // ScaledImageLabel paints the image at a quarter of its size.
        JLabel iconLabel = new ScaledImageLabel(this, new ImageIcon(image), image);
        imageLabel = iconLabel;
        add(iconLabel, BorderLayout.CENTER);

		return image;
	}
}
