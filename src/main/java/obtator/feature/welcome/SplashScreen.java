/*
 * Login splash window showing a splash image or ad panel, a progress bar of login steps, build and
 * message labels, and a no-connection label or link panel. Callers report steps through
 * updateProgress and text through setLoadingMessage or setMessage; status updates are posted to
 * the event dispatch thread and may be painted at once. Most methods branch on
 * WelcomeScreen.firstFlag or secondFlag, read again on every call. A TaskTimer monitor is started
 * from setVisible and a java.util.Timer running SplashPollTask from scheduleMonitor, while static
 * methods download and load a custom splash image file with bundled fallbacks.
 */
package obtator.feature.welcome;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.event.WindowListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.autoupdate.InstallerType;
import obtator.feature.welcome.ads.AdImageContainer;
import obtator.feature.welcome.ads.AdImagePanel;
import obtator.gstat.GlobalStats;
import obtator.ibgconnect.ConnectionState;
import obtator.jclient.context.IApplicationContext;
import obtator.jconnection.ConnectionInfo;
import obtator.jconnection.ConnectionTracker;
import obtator.jsetting.JtsIniSettings;
import obtator.jutils.NamedThread;
import obtator.jutils.DownloadListener;
import obtator.jutils.FileUtils;
import obtator.jutils.ServerUrl;
import obtator.jutils.AppSettings;
import obtator.jutils.thread.TaskTimer;
import obtator.jtscomponents.html.HtmlButtonFactory;
import obtator.jfix.ThreadContext;
import obtator.trader.common.PaperConstants;
import obtator.trader.common.WindowSupport;
import obtator.trader.common.tag.CommonText;
import obtator.trader.common.tag.LocalizedText;

/** Splash screen logic
 *
 */
public class SplashScreen
        extends JFrame        
        implements feature.search.recorder.Toggleable {
    private static final Logger	log = LogManager.getLogger(SplashScreen.class);
    /**
     * reset raises the progress bar maximum to at least this many steps and never lowers a larger
     * maximum.
     */
    private static final int MAX_STEPS_DEFAULT = 40;
    private static final Color PROGRESS_COLOR = new Color(0x8DCA03);
    private static final Color PROGRESS_BACKGROUND = new Color(0x424242);
    private static final Color TEXT_GRAY = new Color(150, 150, 150);
    private static final Color BLACK_UI = new ColorUIResource(Color.BLACK);
    private static final Color WHITE_UI = new ColorUIResource(Color.WHITE);
    private static final Border PANEL_BORDER = BorderFactory.createEmptyBorder(0, 5, -2, 5);
    private static final Border BOTTOM_BORDER = BorderFactory.createEmptyBorder(-2, 10, 5, 5);
    /**
     * Extra frame height on top of the splash image; a 400-pixel-tall image gives a preferred
     * height of 420.
     */
    private static final int HEIGHT_PAD = 20;
    /**
     * Passed to TaskTimer.create together with monitorCallback when the monitor is first built;
     * 300000 ms is five minutes.
     */
    private static int MONITOR_TIMEOUT_MS = 300000;

    int getStepCount() {
        return stepCount;
    }

    /**
     * Helpers read this value through monitorStateOf, and stopMonitor sets it back to 0.
     */
    void setMonitorState(int monitorState) {
        this.monitorState = monitorState;
    }

    //----------------------------------------------------------------------------------------------
    /** Create the splash screen
     */
    public SplashScreen(JFrame parentFrame, int progressMax, Runnable closeAction, boolean testFlag,
			final GlobalStats gs, String username) {
		// firstFlag is read once here and decides whether the full layout, sizing, packing and
		// window registration happen at all.
		final boolean f = WelcomeScreen.firstFlag();
		this.parentFrame = parentFrame;
		this.monitorState = 0;

		this.noAds = testFlag;
		this.extension = gs;
		setTitle(LOGIN_TAG.getText());
		setIconImage(PaperConstants.APP_ICON.getImage());
		this.closeAction = closeAction;
		((JComponent)getContentPane()).setOpaque(false);

		MouseHandler mouseHandler	= new MouseHandler(this);
		Box box = null;
		// IBIS mode uses a black background and white text. Otherwise the background is dark gray,
		// and the text is black only for white-labeled installs.
		background		= AppSettings.getMode() == IApplicationContext.Mode.IBIS ? IBIS_BACKGROUND : DARK_GRAY;
		final Color foreground		= AppSettings.getMode() == IApplicationContext.Mode.IBIS ? WHITE_UI
							: InstallerType.getInstance().isInstall4jWhiteLabeled() ? BLACK_UI : WHITE_UI;

		// With testFlag off and firstFlag on, the frame is made undecorated and the splash image
		// is loaded. With testFlag on, decoration follows the default look-and-feel setting and
		// there is no splash image.
		boolean undecorated             = testFlag;
		
		if (f) { if (!undecorated) {
			undecorated = true;
			newSplashFlow();
		} else {
			undecorated = JDialog.isDefaultLookAndFeelDecorated();
			splashImage = null;
		} } else {
			splashImage = null;
		}

		// An undecorated frame has no system title bar, so this row supplies its own close and
		// minimize buttons.
		if (undecorated) {
			
			box = new Box(BoxLayout.X_AXIS);
			box.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 5));
			box.setOpaque(false);
			box.setAlignmentY(0f);
			HoverButton minClose = new HoverButton(this, new CloseListener(this), PaperConstants.CLOSE_ICON);
			HoverButton minButton = new HoverButton(this, mouseHandler, PaperConstants.MINIMIZE_ICON);
			box.add(Box.createHorizontalGlue());
			box.add(minClose);
			box.add(Box.createHorizontalStrut(8));
			box.add(minButton);
			box.add(Box.createHorizontalStrut(8));			
		}

		Font font = UIManager.getFont("Label.font");
		font.deriveFont(font.getSize() - 2);
		messageLabel = new JLabel();
		messageLabel.setForeground(foreground);
		messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		// Puts the initial blank text into messageLabel, which must already exist at this point.
		setMessage(null, false);
		progressBar = new JProgressBar(0, progressMax);
		progressBar.setForeground(PROGRESS_COLOR);
		progressBar.setBackground(PROGRESS_BACKGROUND);
		progressBar.setPreferredSize(new Dimension(592,10));
		progressBar.setBorderPainted(false);
		// countLabel, infoLabel and labelPanel are field initializers, so they already exist
		// before this constructor body runs.
		countLabel.setForeground(foreground);
		countLabel.setMinimumSize(new Dimension(countLabel.getMinimumSize().width, 13));
		countLabel.setMaximumSize(new Dimension(4096,4096));

		infoLabel.setForeground(TEXT_GRAY);
		updateInfoLabel();

		JPanel progressPanel	= new JPanel();
		progressPanel.setOpaque(false);
		progressPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		progressPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		progressPanel.add(progressBar);

		labelPanel.setOpaque(true);
		labelPanel.setBackground(background);
		labelPanel.setLayout(new BorderLayout());
		labelPanel.setBorder(PANEL_BORDER);
		JPanel lp = new JPanel();
		lp.setLayout(new FlowLayout(FlowLayout.LEFT));
		lp.setOpaque(false);
		lp.add(infoLabel);
		lp.add(countLabel);
		labelPanel.add(lp,BorderLayout.WEST);
		labelPanel.add(messageLabel, BorderLayout.EAST);
		JPanel downPanel	= new JPanel();
		downPanel.setLayout(new BorderLayout());
		downPanel.setOpaque(true);
		downPanel.setBackground(background);
		// The link panel stays hidden until showHtmlPanel decides to show it.
		htmlPanel			= createHtmlPanel();
		noConnectionLabel	= createNoConnectionLabel(foreground);
		htmlPanel			.setVisible(false);
		downPanel			.add(htmlPanel, BorderLayout.EAST);
		downPanel			.add(noConnectionLabel, BorderLayout.WEST);
		downPanel			.setBorder(BOTTOM_BORDER);

		JPanel infoPanel	= new JPanel();
		infoPanel		.setOpaque(false);
		infoPanel		.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
		if (f) {
			if (testFlag) { if (gs != null) {
				infoPanel	.add(gs.getMsgPanel());

				// gs is started only here, and dispose stops it under the same firstFlag
				// condition.
				gs.start();
			} }
			infoPanel		.add(progressPanel);
			infoPanel		.add(labelPanel);
			infoPanel		.add(downPanel);
		}


		JPanel outerPanel	= new JPanel();
		outerPanel		.setOpaque(false);
		outerPanel		.setLayout(new BorderLayout());
		if (f) {
			if (undecorated) { outerPanel.add(box, BorderLayout.NORTH); }

			addAdPanel(outerPanel, testFlag, username);
			outerPanel.add(infoPanel, BorderLayout.SOUTH);

			add(outerPanel);

			// This must come before pack, because a frame cannot change its decoration once it is
			// displayable.
			setUndecorated(undecorated);

			setResizable(false);
			// The window close button does nothing directly; closing goes through the installed
			// listeners and buttons instead.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			addKeyListener(new SplashKeyListener(this));
		}

		if (testFlag) { addWindowListener(new SplashWindowAdapter(this)); }

		WindowSupport.install(this, mouseHandler);

		if (f) {
			// The frame takes the splash image's size plus the padding row, then packs to that
			// size.
			if (splashImage != null) { setPreferredSize(new Dimension(splashImage.getWidth(null),
				splashImage.getHeight(null) + HEIGHT_PAD)); }

			pack();
			AppSettings.placeWindow(this);
			SplashWindows.register(this);

			// Seeding with "init" makes the first real step differ from the last one, so
			// updateProgress counts it.
			lastStep = "init";
			lastReason = "init";
			// With firstFlag on, the listener watches the parent frame; otherwise it watches this
			// window. dispose removes it from the parent.
			if (parentFrame != null) { parentFrame.addWindowListener(windowListener); }
		} else {
			addWindowListener(windowListener);
		}
    }

    private void newSplashFlow() {
	// Loaded images are recorded so flushImages can release them later.
	splashImage = loadSplashImage(false);
	loadedImages.add(splashImage);
    }

    private void addAdPanel(JPanel container, boolean noAds, String username) {
		// With secondFlag off, ads are built only when ads debugging is on and noAds is false.
		// With secondFlag on, ads are built whenever ads debugging is off. The ad panel fills the
		// center of the container.
		final boolean f	= WelcomeScreen.secondFlag();
		boolean skipAds = JtsIniSettings.isAdsDebug();
		if (!f) {
			if (!skipAds) { return; }
			skipAds = noAds;
		}
		if (!skipAds) { log.info("SplashScreen: using ads manager");
		AdImagePanel adPanel = new AdImagePanel(this, AdImageContainer.AdImageSize.LARGE_X4, username);
		JLayeredPane adContainer = new AdLayeredPane(this, adPanel);
		adContainer.add(adPanel, JLayeredPane.DEFAULT_LAYER);
		container.add(adContainer, BorderLayout.CENTER); }
	}

    /**
     * Set to display the splash screen without ads
     */
    public void showWithoutAds() {
	// Only the image is swapped for the fallback one; the root pane reads it on its next paint.
	log.info("Splashscreen: should not show ads");
	splashImage	= loadSplashImage(true);
	loadedImages.add(splashImage);
    }

    /**
     * With firstFlag on, the parent frame is hidden rather than this window, unless noAds is set
     * or there is no parent. With firstFlag off, this window hides itself.
     */
    public void hideWindow()	{ 
		boolean f	= WelcomeScreen.firstFlag();
		if (f) {
			if (noAds || parentFrame == null) { return; }
			parentFrame.setVisible(false);
		} else {
			setVisible(false);
		}
	}

    /**
     * Mirrors hideWindow: it shows and raises the parent frame, or raises this window when
     * firstFlag is off.
     */
    public void bringToFront()	{ 
		boolean f	= WelcomeScreen.firstFlag();
		if (f) {
			if (noAds || parentFrame == null) { return; }
			parentFrame.setVisible(true);
			parentFrame.toFront();
		} else {
			toFront();
		}
	}

    /**
     * JFrame calls this while the frame is being built, before this class's fields are assigned.
     * The root pane therefore reads the image and background through accessors on each paint
     * instead of copying them.
     */
    @Override
    protected JRootPane createRootPane() {
        return new SplashRootPane(this);
    }

    @Override
    public void dispose()
    {
        final boolean f	= WelcomeScreen.firstFlag();
        	// The monitor is stopped before the parent listener is removed and the frame is
        	// released.
        	stopMonitor();
        
        if (f && extension != null) {
        	extension.stop();
        }

        if (!f || parentFrame != null) { parentFrame.removeWindowListener(windowListener); }
        super.dispose();
    }

	private void stopMonitor() {
	boolean f  = WelcomeScreen.secondFlag();
	if (!f) {
	if (monitor == null) { return; }
	monitorState = 0;
	log.info(LOG_PREFIX + "Stop monitor");
	}
	monitor.stop();
	}

	/**
	 * Releases the pixel data of the bundled splash images and of every image recorded in
	 * loadedImages. When firstFlag is off, the loop stops after the first image the set yields.
	 */
	public static void flushImages() {
    	PaperConstants.SPLASH_BACKGROUND.getImage().flush();
    	final boolean f = WelcomeScreen.firstFlag();
    	PaperConstants.SPLASH_LOGO.getImage().flush();
    	PaperConstants.SPLASH_BANNER.getImage().flush();
    	for (Image img : loadedImages) {
    	img.flush();
    	if (!f) { break; }
    	}
    }

    @Override
    public void setVisible(boolean visible) {
		final boolean f  = WelcomeScreen.secondFlag();
		boolean show = noAds;
		if (!f) {
			// With secondFlag off, showing the splash hides a visible parent frame unless noAds is
			// set. The real visibility change happens only on this path.
			if (!noAds && visible && parentFrame != null && parentFrame.isVisible()) {
				parentFrame.setVisible(false);
			}
			super.setVisible(visible);
			show = visible;
		}
		if (show) {
			boolean monitorEnabled	= noAds;
			if (!f) {
				if (monitorEnabled) { return; }
				// the monitor only runs when the "restart" property is set
				monitorEnabled = AppSettings.isNotEmpty(System.getProperty("restart"));
			}
			if (!monitorEnabled) { return; }
			if (!f) {
				// The TaskTimer is created on the first show and restarted on later shows; hiding
				// falls through to stopMonitor.
				if (monitor == null) {
					monitor = TaskTimer.create(MONITOR_TIMEOUT_MS, monitorCallback);
				} else {
					monitor.start();
				}
			} else {
				monitor.start();
			}
			log.info(LOG_PREFIX + "Starting monitor");
			if (!f) { return; }
		}
		stopMonitor();
	}

    /**
     * Update the splash screen message. This is a simple message displayed at the lower right.
     * @param msg  main message to display
     * @param showCancel  show the demo login text
     */
    public void setMessage(final String msg, final boolean showCancel)
    {
	final boolean	f	= WelcomeScreen.firstFlag();
	// A single space, rather than empty text, keeps the label at its text height in the layout.
	String message			= " ";

	if (f) {
	if (AppSettings.isNotEmpty(msg)) {
	if (showCancel) {
		message = LOGGING_IN_DEMO_TAG.getText();
	} else { message = LOGGING_IN_TAG.format(msg); } } 
	messageLabel.setText(message);
}	}

	/**
	 * With firstFlag on, connecting shows the no-connection label and hides the link panel. When
	 * not connecting, the label is hidden and the link panel is shown only if the last reason was
	 * "reconnect".
	 */
	public void setConnecting(boolean connecting) {
	this.connecting = connecting;
	boolean f=WelcomeScreen.firstFlag();
	boolean show = this.connecting;
	if (f) {
		if (show) {
			htmlPanel.setVisible(false);
			noConnectionLabel.setVisible(true);
			return;
		}
		noConnectionLabel.setVisible(false);
		show = "reconnect".equals(this.lastReason);
	}
	if (!show) { return; }
	showHtmlPanel();
	}

    /** Advance the progress count for a login step
     * @param reason  step name
     */
    void updateProgress(final String reason, final String color)
    {
	final boolean f		= WelcomeScreen.secondFlag();
	final long now		= System.currentTimeMillis();
	// elapsed is -1 when no step has been timed since reset, otherwise the milliseconds since the
	// last counted step.
	final long elapsed	= f ? startTime : startTime == 0 ? -1 : now - startTime;
	reconnecting 		= "reconnect".equals(color);
	
	if (!f) {
		if (reconnecting && !connecting) { showHtmlPanel(); }
		if (connecting) { noConnectionLabel.setVisible(true); }
	} else if (reconnecting) { noConnectionLabel.setVisible(true); }

	// While reconnecting, interactive is false only when the reason is a suffix of "wait", such as
	// "wait" or "it". Outside reconnect it is true.
	interactive		= f ? reconnecting : (reconnecting
				? !"wait".endsWith(reason)
				: true);

	if (f) {
		if (elapsed != -1) {
			--stepCount;
			dirty = false;
		}
		return;
	}

	// Steps that arrive within 200 ms of the last counted one are neither counted nor timed. A
	// reconnect step is never counted here.
	if ((elapsed == -1 || elapsed >= FAST_STEP_MS) && !reconnecting) {
		startTime 	= now;
		final boolean changed = !AppSettings.areEqual(color, lastReason) || !AppSettings.areEqual(reason, lastStep);

		this.lastStep 	= reason;
		this.lastReason = color;

		if (changed) {
		// The bar value only grows: it takes the larger of its current value and the new step
		// count.
		progressBar.setValue(Math.max(progressBar.getValue(), ++stepCount));
    	dirty = true;
		}
		log.info(LOG_PREFIX + timeFormat.format(elapsed) + " step " + stepCount + " " + reason + "." + color);
		// The maximum grows by one as the count nears it. With a maximum of 40, step 36 exceeds 40
		// - 5 and raises the maximum to 41.
		if (stepCount > progressBar.getMaximum() - MAX_STEP_MARGIN) {
		progressBar.setMaximum(progressBar.getMaximum() + 1);
		}
		// On the event dispatch thread a normal repaint would wait until this work returns, so the
		// bar is painted at once.
		if (SwingUtilities.isEventDispatchThread()) {
		final Dimension barSize = progressBar.getSize();
		progressBar.paintImmediately(0, 0, barSize.width, barSize.height);
		}
		return;
	}
	// A reconnect undoes the last counted step, once, while dirty is set.
	if (reconnecting && dirty) {

	--stepCount;
	dirty = false;

	} }

	public void showMessageIfIdle(boolean isIdle, String message) {
	boolean f=WelcomeScreen.secondFlag();
	// With secondFlag off, the message is replaced only when nothing is pending or the caller
	// reports idle.
	if (f || pendingMessage == null || isIdle) { setLoadingMessage(message, false); }
	}

/**
 * Set the message text in the label panel.
 * The seconds marker is removed from the shown text.
 *
 * @param msg  main message to display
 * @param fatal  if true, the message is not logged
 */
public void setLoadingMessage(String msg, boolean fatal)
{
	final boolean f	= WelcomeScreen.secondFlag();
	// pendingMessage keeps the unstripped text for helpers that read it through pendingMessageOf.
	pendingMessage	= msg;
	
	// Clearing both fields makes the next updateProgress step count as changed.
	lastStep = null;
	lastReason = null;
	if (!f) {
		if (msg != null) { 
		    // Only the marker and the space after it are removed; for example "Retry in $sec 5"
		    // becomes "Retry in 5".
		    msg = msg.replace( SECONDS_MARKER + " ", "");
		}
		showStatus(msg, fatal);
	}
}

/**
 * Update the splash screen status message
 *
 * @param msg  main message to display
 * @param showCancel  if true, the message is not logged
 */
private void showStatus(final String msg, final boolean showCancel)
{
	final boolean f	= WelcomeScreen.firstFlag();
	boolean repaint = showCancel;
	if (f) {
		if (!showCancel) {
		log.info(LOG_PREFIX + msg);
		}
		// The label text is set on the event dispatch thread. When the caller is already on that
		// thread, the panel is painted at once so the text appears while the thread is busy.
		AppSettings.runOnEdt(new StatusUpdateTask(this, msg));
		repaint = SwingUtilities.isEventDispatchThread();
	}
	if (repaint) {
		final Dimension labelSize = labelPanel.getSize();
		labelPanel.paintImmediately(0, 0, labelSize.width, labelSize.height);
	}
}

public void setMonitorEnabled(boolean b) {
	boolean f=WelcomeScreen.firstFlag();
	// b is passed straight to setStopped.
	if (!f || monitorTask != null) { monitorTask.setStopped(b); }
}

void scheduleMonitor(int sec) {
	boolean f=WelcomeScreen.secondFlag();
	int pending;
	if (!f) {
		// A java.util.Timer cannot run again once cancelled, so each call cancels the old one and
		// builds a new one.
		if (timer != null) { timer.cancel(); }
		delaySeconds = sec;
		immediate = false;
		if (!interactive) { immediate = true; }
		pending = delaySeconds;
	} else {
		pending = interactive ? 1 : 0;
	}
	// A pending count of zero or less only cancels, which is how closeSplashScreen uses
	// scheduleMonitor(0).
	if (pending <= 0) { return; }
	timer = new Timer(NamedThread.format("SplashTimer"));
	monitorTask = new SplashPollTask(this, null);

	// The poll task runs after 0 ms when immediate is set, otherwise after 3000 ms, then every
	// 1000 ms. For example, sec = 10 with interactive on first polls 3 s later.
	timer.schedule(monitorTask, immediate ? 0 : 3000, 1000);
	}

	void reset() {
	startTime	= 0;
	stepCount	= 0;
	progressBar	.setValue(0);
	// The step count and bar value go back to zero, but the maximum never drops below 40 or below
	// a larger maximum reached earlier.
	progressBar	.setMaximum(Math.max(progressBar.getMaximum(), MAX_STEPS_DEFAULT));
	lastStep	= null;
	
	boolean f=WelcomeScreen.firstFlag();
	lastReason	= null;
	pendingMessage	= null;
	setTitle("");
	if (!f || timer != null) { timer.cancel(); } }

	/**
	* Callback for close button.
	 */
	public void closeSplashScreen() {
	final boolean f=WelcomeScreen.secondFlag();
	
	// The order is: cancel the poll timer, show the cancel-pending status (which is logged), run
	// closeAction when secondFlag is off, then stop the monitor.
	log.info(LOG_PREFIX + "Close pressed");
	scheduleMonitor(0);
	showStatus(CANCEL_PENDING_TAG.getText(), false);
	if (!f && closeAction != null) { closeAction.run(); }
		stopMonitor();
	}

	public void updateInfoLabel() {
	final boolean f	= WelcomeScreen.secondFlag();
	if (infoLabel != null) {
		String buildTxt = ThreadContext.getBuildText();
		// With secondFlag off, only the text before the first comma is shown; for example "10.19,
		// build 3" shows "10.19". Empty build text shows a single space.
		final String parsed = f ? buildTxt : AppSettings.isNotEmpty(buildTxt)
					? buildTxt.split(",", 2)[0]
					: " ";
		infoLabel.setText(parsed);
		validate(); } 
  }

	public void onLoginStart() {
	// Both login callbacks only queue a task on the event dispatch thread, so they may be called
	// from any thread.
	AppSettings.runOnEdt(new LoginStartTask(this));
	}

	public void onLoginFailure() {
	AppSettings.runOnEdt(new LoginFailureTask(this));
	}

	private JComponent createHtmlPanel() {
	final JComponent panel	= HtmlButtonFactory.getInstance().createPanel(CommonText.HTML_PANEL_TEXT.getText(), new HtmlLinkListener(this));
	panel.setOpaque(false);
	return panel;
	}

	private JComponent createNoConnectionLabel(Color foreground) {
	JLabel label						= new JLabel(NO_ISP_TAG.getText());
	label.setIcon(PaperConstants.NO_CONNECTION_ICON.getIcon());
	label.setForeground(foreground);
	label.setOpaque(false);
	label.setBackground(background);
	return label;
	}

	private void showHtmlPanel() {
	final boolean f	= WelcomeScreen.firstFlag();
	final ConnectionInfo camp				= ConnectionTracker.current();
	// With firstFlag on, the link panel is shown when the current connection is available, or when
	// the install is not white-labeled.
	final boolean hasIdcamp		= f ? camp != null && camp.isAvailable() : camp.isAvailable();
	if (hasIdcamp || htmlPanel		!= null && !InstallerType.getInstance().isInstall4jWhiteLabeled()) { 
		htmlPanel.setVisible(true); }
	}

	// Accessors for the helper classes of this package
	static int monitorStateOf(SplashScreen screen) {
	return screen.monitorState;
	}

	static Logger logger() {
	return log;
	}

	static Image splashImageOf(SplashScreen screen) {
	return screen.splashImage;
	}

	static Color backgroundOf(SplashScreen screen) {
	return screen.background;
	}

	static JLabel countLabelOf(SplashScreen screen) {
	return screen.countLabel;
	}

	static void stopMonitorOf(SplashScreen screen) {
	screen.stopMonitor();
	}

	static JFrame parentFrameOf(SplashScreen screen) {
	return screen.parentFrame;
	}

	static boolean isImmediate(SplashScreen screen) {
	return screen.immediate;
	}

	static String pendingMessageOf(SplashScreen screen) {
	return screen.pendingMessage;
	}

	static int delaySecondsOf(SplashScreen screen) {
	return screen.delaySeconds;
	}

	static void showStatusOf(SplashScreen screen, String msg, boolean quiet) {
	screen.showStatus(msg, quiet);
	}

	/**
	 * Package-visible so helper classes log with the same prefix.
	 */
	static final String LOG_PREFIX				= "SPLASH ";
	private static final int MAX_STEP_MARGIN	= 5;
	private static final int FAST_STEP_MS		= 200;
	private static final int TIMER_PERIOD_MS 	= 1000;
	/**
	 * Removed, together with the space after it, from text shown by setLoadingMessage.
	 */
	private static final String SECONDS_MARKER	= "$sec";
	private static final String ZERO_TEXT		= "0";
	private static final LocalizedText CANCEL_PENDING_TAG = new LocalizedText("Cancel_pending");
	private static final LocalizedText LOGIN_TAG		= new LocalizedText("Login");
	private static final LocalizedText LOGGING_IN_TAG	= new LocalizedText("Logging_in");
	private static final LocalizedText LOGGING_IN_DEMO_TAG	= new LocalizedText("Logging_in_to_demo");
	private static final LocalizedText NO_ISP_TAG		= new LocalizedText("No_ISP_connectivity");
	private static final Color DARK_GRAY		= new Color(42, 42, 42);
	private static final Color IBIS_BACKGROUND	= new ColorUIResource(Color.BLACK);
	/**
	 * Static and shared by all splash instances; each load adds to it and flushImages releases it.
	 */
	private static Set<Image> loadedImages		= new HashSet<Image>();
	
	private final JLabel countLabel				= new JLabel();
	private final JLabel infoLabel				= new JLabel();
	private final JPanel labelPanel				= new JPanel();
	private final JProgressBar progressBar;
	private final DecimalFormat timeFormat		= new jutils.DecimalFormatter("0000");


	private Image splashImage;
	private TaskTimer monitor;
	private final Runnable closeAction;
	private final GlobalStats extension;
	private final boolean noAds;
	private final JFrame parentFrame;
	/**
	 * Callback run by the TaskTimer monitor created in setVisible.
	 */
	private final Runnable monitorCallback 		= new AccessMarker(this);
	/**
	 * Attached to the parent frame or to this window in the constructor, depending on firstFlag.
	 */
	private final WindowListener windowListener	= new SplashWindowListener(this);
	
	private JLabel messageLabel;
	
	/**
	 * Progress state: stepCount is the number of counted steps, startTime the time of the last
	 * counted step (0 after reset), and lastStep/lastReason the last counted pair.
	 */
	private int stepCount;
	private long startTime;
	private String lastStep;
	private String lastReason;
	private String pendingMessage;
	private int delaySeconds;
	private boolean immediate;
	private Timer timer;
	private SplashPollTask monitorTask;
	private final JComponent htmlPanel;
	private final JComponent noConnectionLabel;
	private boolean reconnecting;
	/**
	 * Set when a step moves the bar; a later reconnect step lowers the count once and clears it.
	 */
	private boolean dirty;
	private boolean interactive;
	private boolean connecting;
	private final Color background;
	private int monitorState;
	//----------------------------------------------------------------------------------------------


    private static final String SPLASH_URL_PROPERTY = "jnlp.splashUrl";
    private static final String SPLASH_FILE_NAME = "splash_screen_image";
    /**
     * Images must be taller than 99 pixels, and in quiet mode also wider than 99 pixels, to be
     * used.
     */
    private static final int SIZE_THRESHOLD = 99;

    /**
     * Replaces the property URL in quiet mode once the property has text.
     */
    private static String overrideUrl;

    public static void setOverrideUrl(String url) {
        overrideUrl = url;
    }


    /**
     * Acts only when ConnectionState.noBridge() holds. In quiet mode, a configured URL causes the
     * stale local file to be removed with no download; otherwise the download runs on a named
     * background thread.
     */
    public static void downloadInBackground() {
        boolean quiet = WelcomeScreen.isQuiet();
        if (ConnectionState.noBridge()) {
            String url = resolveSplashUrl();
            boolean urlExists = AppSettings.hasText(url);

            if (quiet && urlExists) {
                removeStaleSplashFile();
                return;
            }

            new NamedThread(new SplashDownloadTask(url), (SplashScreen.class.getSimpleName() + "-Download")).start();
        }
    }

    /**
     * Returns the listener's success. In quiet mode a failure is logged, noting whether an older
     * file is still present, and returns false, while success returns isUpdated instead. Any
     * exception is logged and gives false.
     */
    private static boolean downloadSplashFile(String url) {
        boolean quiet = WelcomeScreen.isQuiet();
        boolean result = false;
        try {
            String filePath = getSplashFilePath();
            DownloadListener listener = new SplashDownloadListener(filePath);
            FileUtils.download(new ServerUrl(url), filePath, listener, FileUtils.DEFAULT_DOWNLOAD_MODE);
            boolean finished = listener.isSuccessful();
            if (quiet) {
                if (!finished) {
                    String debugMessage;
                    if (new File(filePath).isFile()) {
                        debugMessage = String.format("Unable to update %s, using existing file", filePath);
                    } else {
                        debugMessage = String.format("%s is missing, unable to update", filePath);
                    }
                    log.info("Private Splash: " + debugMessage);
                    return result;
                }
                finished = listener.isUpdated();
            }
            result = finished;
        } catch (Exception e) {
            log.catching(e);
        }
        return result;
    }

    public static Image loadSplashImage(boolean fallbackToOrangeLogo) {
        Image img = null;
        boolean quiet = WelcomeScreen.isQuiet();
        if (ConnectionState.noBridge()) {
            // read from file
            File file = new File(getSplashFilePath());
            // Outside quiet mode the file is read even when absent, and ImageIO then throws for an
            // unreadable file. That exception is caught and logged.
            if (!quiet || (file.exists())) {
                try {
                    BufferedImage bufImg = ImageIO.read(file);

                    if (!quiet || (bufImg != null)) {
                        // only load when size matches
                        if (bufImg.getHeight() > SIZE_THRESHOLD && (!quiet || bufImg.getWidth() > SIZE_THRESHOLD)) {
                            img = bufImg;
                        }
                    }
                } catch (Exception e) {
                    log.error("Cannot read Private Splash Image: " + e.getMessage());
                }
            }
        }

        // In quiet mode a missing or undersized image falls back to a bundled one; outside quiet
        // mode the result may be null.
        if (quiet && (img == null)) {
            return getDefaultImage(fallbackToOrangeLogo);
        }

        return img;
    }

    private static Image getDefaultImage(boolean fallbackToOrangeLogo) {
        boolean quiet = WelcomeScreen.isQuiet();
        // IBIS mode always gets its own splash. In quiet mode, with alwaysTrue set and no
        // orange-logo fallback, the alternate splash is used; otherwise the white-label check
        // picks the image. Outside quiet mode, alwaysTrue alone picks between the white-label and
        // default splash.
        if (AppSettings.getMode() == IApplicationContext.Mode.IBIS) {
            return PaperConstants.IBIS_SPLASH.getImage();
        }

        boolean alwaysTrue = JtsIniSettings.alwaysTrue();
        boolean finalFallbackFlag = alwaysTrue;

        if (quiet) {
            if (alwaysTrue && !fallbackToOrangeLogo) {
                return InstallerType.getInstance().isInstall4jWhiteLabeled() ? PaperConstants.WHITE_LABEL_ALT_SPLASH.getImage()
                        : PaperConstants.ALT_SPLASH.getImage();
            }
            finalFallbackFlag = InstallerType.getInstance().isInstall4jWhiteLabeled();
        }

        return ((finalFallbackFlag)) ? PaperConstants.WHITE_LABEL_SPLASH.getImage() : PaperConstants.DEFAULT_SPLASH.getImage();
    }

    private static String resolveSplashUrl() {
        String defaultUrl = readSplashUrlProperty();
        boolean quiet = WelcomeScreen.isQuiet();

        String resultUrl = defaultUrl;
        // In quiet mode, a property with text is replaced by overrideUrl, which stays null unless
        // setOverrideUrl was called.
        if (quiet) {
            boolean conditionalUrl = AppSettings.hasText(defaultUrl);
            if (conditionalUrl) {
                resultUrl = overrideUrl;
            }
        }


        return resultUrl;
    }


    private static String readSplashUrlProperty() {
        return System.getProperty(SPLASH_URL_PROPERTY);
    }

    private static boolean removeStaleSplashFile() {
        File file = new File(getSplashFilePath());
        boolean demo = WelcomeScreen.isDemo();
        boolean isFile = file.isFile();

        // Outside demo mode, an existing file is deleted and the delete result is returned, and a
        // missing file gives false. In demo mode the file is kept and the result only reports
        // whether it exists.
        if (!demo) {
            if (isFile) {
                log.info("Removing splash_screen_image file from user's directory");
                return file.delete();
            }
            isFile = false;
        }

        return isFile;
    }


    private static String getSplashFilePath() {
        // The file name is appended directly to the user directory string.
        return WelcomeScreen.getUserDirectory() + SPLASH_FILE_NAME;
    }

    /**
     * Package-level entry that runs the private download synchronously and returns its result.
     */
    static boolean startDownload(String splashUrl) {
        return downloadSplashFile(splashUrl);
    }
}
