/*
 * Abstract base that drives one login session and its competing-session handling. It owns the
 * active ConnectionHandler, an optional FarmControl, an attempt counter and an integer state,
 * while subclasses supply windows and outcome hooks. On a competing session, onCompetingSession
 * sets state 1, starts a 30-second decision timer and, with settings enabled, posts a
 * CompetitionDialogTask to the Swing thread. The dialog's listener then calls
 * handleCompetingSelection or switchToReadWrite, or resets state. Package-private static accessors
 * let those helper tasks read and change private members, and most branches depend on
 * ConnectionSettings.isEnabled.
 */
package obtator.jconnection;

import java.awt.Window;
import java.util.Date;

import javax.swing.SwingUtilities;

import obtator.feature.welcome.WelcomeScreen;
import obtator.gstat.GlobalStats;
import obtator.jauthentication.AuthCallback;
import obtator.jauthentication.ChallengeType;
import obtator.jauthentication.NsTagDescriptor;
import obtator.jauthentication.TagCallback;
import obtator.jclient.login.LoginNames;
import obtator.jclient.login.UserCredentials;
import obtator.jconnection.validate.ConnectionValidator;
import obtator.jutils.AppSettings;
import obtator.jutils.Flags;
import obtator.jutils.NamedTimer;
import obtator.trader.common.WindowUtils;
import obtator.trader.common.url.MiscUrls;

public abstract class LogonController implements LoginContext {
	private final UserCredentials loginConfig;
	private ConnectionHandler activeSession;
	private FarmControl farmControl;
	/**
	 * Competing-session state: 0 after logon continues, 1 while a competition decision is pending,
	 * 2 after choosing to disconnect the other session, 3 after continuing in read-write, and 4
	 * while switching to read-write.
	 */
	private int state = 0;
	/**
	 * Set to 1 by resetAttemptCount in the constructor, so the first attempt counts as 1.
	 */
	private int attemptCount;
	/**
	 * volatile so isBusy sees a value written by setBusy on another thread without locking.
	 */
	private volatile boolean busy;
	private String lastUser;
	private final GlobalStats statusMonitor;
	
	private ConnectionValidator validator;
	
	protected void setBusy(boolean busy) {
		this.busy = busy;
	}
	protected abstract boolean isSessionRequested();
	protected abstract void showWindow(Window w);
	protected abstract Window getMainWindow();
	protected abstract Window getOwnerWindow();
	/** The server authenticated the login. */
	protected abstract void onLoginCompleted();
	/** The login failed with the message. */
	protected abstract void onLoginFailed(String message);
	/** The login server cannot be reached from this network. */
	protected abstract void onServerUnreachable();
	
	public void setValidator( ConnectionValidator val ) {
		validator = val;
	}
	
	@Override public UserCredentials getLoginConfig() {
		return loginConfig;
	}
	
	@Override public GlobalStats getStatusMonitor() {
		return statusMonitor;
	}
	
	public final ConnectionHandler getActiveSession() {
		return activeSession;
	}
	
	protected void setActiveSession( ConnectionHandler connection ) {
		activeSession = connection;
	}
	
	protected void setState(int state) {
		this.state = state;
	}
	
	protected LogonController( UserCredentials loginConfig, GlobalStats statusMonitor ) {
		this.loginConfig = loginConfig;
		this.statusMonitor = statusMonitor;
		resetAttemptCount();
	}
	
	protected LogonController( UserCredentials loginConfig ) {
		this( loginConfig, null );
	}

	protected void setFarmControl( FarmControl farmControl ) {
		this.farmControl = farmControl;
	}
	
	/**
	 * Creates the farm control lazily on the first call when settings are enabled. When settings
	 * are disabled, it returns the stored field unchanged, which may be null.
	 */
	protected FarmControl getOrCreateFarmControl() {
		FarmControl farmControl = this.farmControl;

		do {
			if(ConnectionSettings.isDisabled()) break;

			if( farmControl == null ) {
				farmControl = this.farmControl = FarmControlFactory.create();
			}
		}
		while(false);

		return farmControl;
	}
	
	@Override public void resetAttemptCount() {
		attemptCount = 1;
	}
	
	@Override public void incrementAttemptCount() {
		attemptCount++;
	}
	
	@Override
	public int getAttemptCount() {
		return attemptCount;
	}
	
	@Override
	public boolean isAwaitingUserDecision() {
		// With settings enabled, this is true only in state 1. With settings disabled, it tests
		// the low bit of state, so states 1 and 3 both count (3 & 1 = 1).
		return ((ConnectionSettings.isDisabled() ? state : (state == 1 ? 1 : 0)) & 1) != 0;
	}
	
	@Override
	public boolean isSwitchedToReadWrite() {
		// With settings enabled, this is true only in state 3. With settings disabled, it tests
		// the low bit of state, so states 1 and 3 both count.
		return ((ConnectionSettings.isEnabled() ? (state == 3 ? 1 : 0) : state) & 1) != 0;
	}
	
	@Override public boolean isBusy() {
		return busy;
	}
	
	@Override public boolean allowsCompetingSessions()     {
		return true;
	}
	
	@Override public boolean isStandalone()      {
		return false;
	}
	
	@Override public boolean isAutoRestart()        {
		return false;
	}
	
	@Override public boolean isSslSupported() {
		return true;
	}
	
	@Override public boolean isSslEnabled() {
		return getActiveSession().getEndpoint().isSsl();
	}
	
	@Override public AuthTimeoutStartegy getAuthTimeoutStrategy() {
		return AuthTimeoutStartegy.AUTH_TIMEOUT;
	}
	
	@Override 
	public void requestTag( NsTagDescriptor descr, Integer productId, TagCallback callback ) {
		// Passes only the descriptor's tag on, with Integer.MAX_VALUE as the last argument of the
		// four-argument requestTag.
		requestTag(descr.getTag(), productId, callback, Integer.MAX_VALUE);
	}
	
	@Override 
	public void showWelcome( int code ) {
		WelcomeScreen.show( code );
	}
	
	@Override public void continueLogon( ChallengeType callback ) {
		// Clears the competing-session state before resuming, so a later competing event is not
		// taken as a pending decision.
		state = 0;
		callback.continueLogon();
	}
	
	/**
	 * Prepares the active connection for the provided credentials.
	 * If the active connection does not match the current settings,
	 * it is disconnected and a new connection is created.
	 * 
	 * @param loginConfig credentials for the session
	 */
	public ConnectionHandler openSession(final UserCredentials loginConfig) {
		// get active connection
		final ConnectionHandler activeSession = this.getActiveSession();
		// With settings disabled, the current session is returned untouched and no connect
		// happens.
		final boolean disabled = ConnectionSettings.isDisabled();

		do {
			if(disabled) {
				return activeSession;
			}

			// get active connection
			ConnectionHandler session = activeSession;

			// if active connection exists and does not match current configuration
			if(session != null && !session.getEndpoint().equals(this.getSettings().getConnection())) {

				// disconnect mismatched connection
				activeSession.disconnect(activeSession.getStatusCode(), DisconnectReason.DISCONNECT_BY_DESIGN);
				// The field is cleared so the next block creates a fresh DefaultConnectionHandler
				// for the current settings.
				this.setActiveSession(null);

				if(!disabled) {
					if (this.validator != null )
						this.validator.destroy();
				}

				// clear its validator
				this.validator = null;
			}
			break;
		}
		while(false);

		// if no valid connection exists
		do {
			if(disabled) {
				return this.getActiveSession();
			}

			// get active connection
			final ConnectionHandler currentSession = this.getActiveSession();

			// Auto-connect is requested only if a farm control exists and reports auto-connect.
			if (currentSession == null) {
				// create regular connection
				this.setActiveSession(new DefaultConnectionHandler(this, this, this.farmControl != null && this.farmControl.isAutoConnect()));
			}

			// get active connection
			final ConnectionHandler newSession = this.getActiveSession();
			// reset runs on both a reused and a newly created handler before connecting.
			newSession.reset();

			// The stored credentials are updated first, so getLoginConfig matches what connect
			// receives.
			this.getLoginConfig().update(loginConfig);
			this.getActiveSession().connect(loginConfig);
		}
		while(false);

		// return active connection
		return this.getActiveSession();
	}

	@Override 
	public void onCompetingSession(    int						errorCode, 
					  ChallengeType             callback, 
					  String                    userName, 
					  Date                      killSessionTime, 
					  AuthCallback				authProgress,
					  boolean                   readonly ) {
		// The previous competing user name is kept so the read-write check below can compare it
		// with this one.
		String previousUser = lastUser;
		
		lastUser = userName;

		final boolean enabled = ConnectionSettings.isEnabled();

		int localState = state;

		do {
			if(!enabled) {
				break;
			}

			// State 2 means the user already chose to disconnect the other session, so logon
			// continues at once and state returns to 0.
			if( localState == 2 ) {
				state = 0;
				callback.continueLogon();
				return;
			}

			localState = state;
		}
		while(false);

		do {
			if(!enabled) {
				break;
			}

			// State 1 means a decision is already pending, so only another decision timer is
			// started and no new dialog opens.
			if( localState == 1 ) {
				awaitUserDecision( errorCode );
				return;
			}

			localState = state;
		}
		while(false);

		do {
			if(!enabled) {
				break;
			}

			// State 4 means a switch to read-write is in progress, so it moves to state 3 and
			// continues in read-write.
			if( localState == 4 ) {
				markWaitingForRw(callback);
				return;
			}

			localState = state;
		}
		while(false);

		boolean rw = false;

		do {
			// Read-write is offered only when the prior state is 3 (2 with settings disabled) and
			// AppSettings.isSame holds for the new and previous user names. For example, state 3
			// with the same user competing twice gives true.
			if( localState != (enabled ? 3 : 2) ) {
				rw = false;
				break;
			}

			rw = AppSettings.isSame(lastUser, previousUser);
		}
		while(false);

		do {
			if(!enabled) {
				break;
			}

			if(rw) {
				rw = true;
				break;
			}

			rw = false;
		}
		while(false);

		final boolean tmpRw = rw;

		// State 1 marks a pending decision, and the timer started next checks it when it fires.
		state = 1;

		awaitUserDecision(errorCode);

		do {
			if(!enabled) {
				break;
			}

			final ConnectionHandler activeSession = this.activeSession;

			if(getFeatureFlag().on()) {
				if(activeSession != null) {
					activeSession.getSessionInfo().reset();
				}
			}

			authProgress.stop();

			// The dialog opens on the Swing event thread. With settings disabled, no dialog is
			// posted and only the decision timer runs.
			SwingUtilities.invokeLater( new CompetitionDialogTask( this, readonly, tmpRw, callback, authProgress, userName, killSessionTime ) );
		}
		while(false);
	}

	protected void showCompetitionDialog(String s, Date date, Window window, CompetitionListener competitionListener) {
		CompetitionDialog.show( window, s, date, competitionListener );
	}
	
	protected void showReconnectPrompt( Window owner, ReconnectPromptListener callback ) {
		final boolean disabled = ConnectionSettings.isDisabled();
		boolean usePos = false;

		// usePos follows whether the farm control is active. With settings enabled, a null farm
		// control leaves it false.
		do {
			if(disabled) {
				usePos = farmControl.isActive();
				break;
			}

			if(farmControl == null) {
				break;
			}

			usePos = farmControl.isActive();
		}
		while(false);

		ReconnectPrompt.show( owner, callback, usePos );
	}
	
    @Override
    public void onDemoUserNotAllocated( int errorCode, AuthCallback authProgress ) {
		// Stops progress, aborts and disconnects the session, schedules the farm disconnect, then
		// queues the reconnect prompt with AppSettings.runLater.
		authProgress.stop();
        
		disconnectForCompetition( errorCode );
		
        AppSettings.runLater( new ReconnectPromptTask( this ) );
    }
	
    @Override
	public void onSessionRejected( int errorCode, AuthCallback authProgress, String userName ) {
		// Same teardown as for an unallocated demo user. Once MiscUrls are loaded,
		// DelayedRefreshTask and then RefreshWindowTask dispose the owner window.
		authProgress.stop();

		disconnectForCompetition( errorCode );

		MiscUrls.runWhenLoaded( new DelayedRefreshTask( this ) );
    }
    
    private void disposeWindow( Window w ) {
    	WindowUtils.dispose( w );
    }
    
    @Override
	public void showUrl( String urlKey ) {
    	
    }
    
    @Override
	public void runOnLogon( Runnable r, AuthCallback authProgress ) {
		final boolean enabled = ConnectionSettings.isEnabled();
		final FarmControl farmControl = this.getOrCreateFarmControl();

		// With settings disabled, nothing happens and r is never run. With settings enabled, farms
		// are suspended, a farm disconnect is scheduled 500 ms ahead, and RunOnLogonTask is posted
		// to the Swing thread to close auth windows before showing the reauth dialog with r.
		do {
			if(!enabled) {
				break;
			}

			if( farmControl != null ) {
				farmControl.suspend();
			}

			scheduleFarmDisconnect();

			SwingUtilities.invokeLater(new RunOnLogonTask(this, r, authProgress));

		}
		while(false);
    }

	@Override
	public void onNeedSsl( final int errorCode, final AuthCallback authProgress ) {
		// The SSL status is read before the disconnect, and the dialog task is queued with that
		// saved value.
		final Boolean autoRetry = getActiveSession().getEndpoint().getSslStatus();
    	getActiveSession().disconnect( errorCode, DisconnectReason.NEED_SSL );
		authProgress.stop();
		AppSettings.invokeLater( new NeedSslDialogTask( this, getOwnerWindow(), autoRetry ) );
	}
	
	@Override
	public boolean isFarmReadOnly() {
		final boolean enabled = ConnectionSettings.isEnabled();
		boolean read;

		// With settings enabled and no farm control, the result is not read-only.
		do {
			if(enabled) {
				if (farmControl == null) {
					read = false;
					break;
				}
			}

			read = farmControl.isReadOnly();
		}
		while(false);

		return read;
	}
	
	@Override public boolean isSilentMode()  {
		return false;
	}
	
	@Override public String getPresetUserName()     {
		return null;
	}
	
	@Override
	public String getAccountDescription() {
		return LoginNames.describe( getActiveSession().getAccountInfo().getAccountId(), getLoginMode() );
	}
	
	private void markWaitingForRw( ChallengeType callback ) {
		// State 3 records that logon continues in read-write mode.
		state = 3;
		callback.continueReadWrite();
	}
	
	private void switchToReadWrite( ChallengeType callback ) {
		final boolean enabled = ConnectionSettings.isEnabled();
		Flags.log( "Competing mobile RO selection: switch to RW" );
		// State 4 is set first. With settings enabled and a connected session, the switch
		// completes at once in state 3. Otherwise the session reconnects with the stored
		// credentials, and the next competing event in state 4 completes the switch.
		state = 4;

		do {
			if(enabled) {
				if( activeSession.isConnected() ) {
					Flags.log( "Switching to RW" );
					markWaitingForRw( callback );
					break;
				}
			}

			activeSession.connect(loginConfig);
		}
		while(false);
	}
    
    protected void handleCompetingSelection( ChallengeType callback, AuthCallback authProgress ){
		final boolean disabled = ConnectionSettings.isDisabled();
    	Flags.log( "Competing selection: disconnect another session" );

		do {
			// State 2 is set first, so a competing event arriving during the reconnect continues
			// logon at once. With settings enabled and a connected session, the session is aborted
			// instead, state goes back to 0, progress resumes and logon continues directly.
			state = 2;

			if(!disabled) {
				if( activeSession.isConnected() ) {
					activeSession.abort();

					Flags.log( "Continue logon" );

					state = 0;
					authProgress.resume();
					callback.continueLogon();
					break;
				}
			}

			activeSession.connect( loginConfig );
		}
		while(false);
    }
	
	private void awaitUserDecision( int errorCode ){
		// Starts a 30-second named timer whose DisconnectOnCompetitionTask disconnects unless a
		// decision has been made by then.
		NamedTimer.start( "waiting-for-user-decision", 30000L, new DisconnectOnCompetitionTask( this, errorCode ));
	}
    
	private void disconnectForCompetition( int errorCode ) {
    	// Requires a non-null active session. It is aborted, then disconnected by design with the
    	// given code, and farms are disconnected 500 ms later.
    	activeSession.abort();
    	activeSession.disconnect( errorCode, DisconnectReason.DISCONNECT_BY_DESIGN );
    	scheduleFarmDisconnect();
	}
	
    private void scheduleFarmDisconnect() {
    	// DisconnectFarmsTask runs 500 ms later to disconnect the farms.
    	NamedTimer.start( "cfd", 500L, new DisconnectFarmsTask( this ) );
    }

	// accessors used by the helper tasks of this package
	static int getStateOf( LogonController controller ) {
		return controller.state;
	}

	static int setStateOf( LogonController controller, int state ) {
		// Returns the value it set so callers can use it inline.
		controller.state = state;
		return state;
	}

	static void switchToReadWriteOf( LogonController controller, ChallengeType callback ) {
		controller.switchToReadWrite( callback );
	}

	static void disposeWindowOf( LogonController controller, Window w ) {
		controller.disposeWindow( w );
	}

	static ConnectionHandler getActiveSessionOf( LogonController controller ) {
		return controller.activeSession;
	}

	static void disconnectForCompetitionOf( LogonController controller, int errorCode ) {
		controller.disconnectForCompetition( errorCode );
	}
}
