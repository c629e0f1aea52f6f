/*
 * Extends the core connection with what a live session needs: a socket listener that reads into a
 * 128 KB buffer, a message dispatcher, negotiated message-version bounds, a session id and inbound
 * and outbound cipher keys. startListening creates and starts the listener only while the socket
 * is open and its session id matches the caller's. stopListener and stopDispatcher refuse to act
 * when a nonzero session id no longer matches the running thread, so a late stop request cannot
 * tear down a connection that a reconnect has already replaced. handleHeader stops the dispatcher
 * and then the listener. Most of this branches on the static primary and secondary flags of
 * ConnectionSettings, which are read afresh on each call.
 */
package obtator.jconnection;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.iserver.ServerContext;
import obtator.jauthentication.AuthContext3;
import obtator.jauthentication.AbstractAuthenticationHandler.AuthenticationType;
import obtator.jauthentication.VersionNegotiator;
import obtator.jauthentication.crypt.CipherContext;
import obtator.jauthentication.crypt.CipherStatus;
import obtator.jclient.login.LoginContext;
import obtator.jutils.AppSettings;

public abstract class BaseConnection extends ConnectionCore {

    private static final Logger LOG = LogManager.getLogger(BaseConnection.class);
    /**
     * Capacity of the SocketBuffer created for each new listener: 128*1024 = 131072.
     */
    private static final int SOCKET_BUFFER_SIZE = 128*1024;
    /**
     * Milliseconds stopDispatcher waits for the dispatcher thread to exit before it logs that
     * thread's stack trace.
     */
    private static final int DISPATCHER_JOIN_TIMEOUT_MS = 5000;

	private SocketListener listener;
	private SocketBuffer socketData;
	protected MessageDispatcher dispatcher;
	/**
	 * Listener and buffer kept by stopListener when the socket stays open, so they survive the
	 * clearing of listener and socketData; resetTransferrable drops them.
	 */
	private SocketListener lastListener;
	private SocketBuffer lastSocketData;
	
	
	/**
	 * Volatile because it is read and written outside any synchronized block.
	 */
	private volatile boolean connected;

    /**
     * -1 means not set; with the primary flag, the getters fill in a negotiated value on first
     * read and cache it.
     */
    private int minNSMsgVersion = -1;
    private int maxNSMsgVersion = -1;
	private volatile int sessionId = -1;
	
	/**
	 * Volatile so that the unsynchronized getter and setter see each other's writes across
	 * threads.
	 */
	private volatile CipherStatus cipherStatus = CipherStatus.UNKNOWN;
	private CipherContext inboundKey;
	private CipherContext outboundKey;

    private volatile boolean ready = false;
    
	public SocketBuffer getSocketData() {
		return socketData;
	}

	public MessageDispatcher getDispatcher() {
		return dispatcher;
	}

	public boolean isConnected() {
		return connected;
	}
	
	protected boolean isEncrypted(){
	    return false;
	}
	
    /**
     * The key accessors lock this object, the same monitor used by the listener and dispatcher
     * methods.
     */
    public synchronized CipherContext getInboundKey() {
        return inboundKey;
    }

    public synchronized CipherContext getOutboundKey() {
        return outboundKey;
    }
    
    public int getSessionId() {
        return sessionId;
    }

    public final CipherStatus getCipherStatus(){
        return cipherStatus;
    }
    
    public AuthenticationType getAuthenticationType() {
        return AuthenticationType.NOT_APPLICABLE;
    }
    
    protected SocketListener getLastListener() {
        return lastListener;
    }
    
    protected SocketBuffer getLastSocketData() {
        return lastSocketData;
    }

    /** Sets connected. */
	public void setConnected() {
		connected = true;
	}
	
	public synchronized void setInboundKey(CipherContext key){
	    inboundKey = key;
	}
	
	public synchronized void setOutboundKey(CipherContext key){
	    outboundKey = key;
	}
    
    public void setMinNSMsgVersion(int minNSMsgVersion){
        this.minNSMsgVersion = minNSMsgVersion;
    }
    
    /**
     * Only the number is stored; the AuthContext3 argument is not read.
     */
    public void setMaxNSMsgVersion(int maxNSMsgVersion, AuthContext3 authContext){
        this.maxNSMsgVersion = maxNSMsgVersion;
    }

	public void setSessionId(int sessionId){
	    this.sessionId = sessionId;
	}
	
	public void setCipherStatus(CipherStatus cipherStatus) {
	    this.cipherStatus = cipherStatus;
	}

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isListening() {
        // With the primary flag set, a missing listener counts as not listening; otherwise the
        // listener's own running state decides.
        boolean primary = ConnectionSettings.primaryFlag();
        if (primary && listener == null) {
            return false;
        }
        return listener.isRunning();
	}
	
	@Override
	public abstract void startSession(int startId, LoginContext context) throws IOException; 

    public BaseConnection(ConnectionSettings settings, LoginContext context){
        super(settings, context);
    }
    
    public BaseConnection(ConnectionSettings settings) {
        super(settings);
    }

    public BaseConnection(SocketSource socketSource, LoginContext context)
            throws IOException {
        super(socketSource, context);
    }

    public BaseConnection(SocketSource socketSource) throws IOException {
        super(socketSource);
    }

    @Override
	public synchronized void handleHeader(MessageHeader m_msgRspHdr) {
        // The dispatcher is stopped without waiting for it. With the primary flag the socket is
        // disconnected unless the header marks a transfer; without it, only for a transfer.
        // Example: primary set and isTransfer true gives disconnectSocket false, so the listener
        // and buffer are kept as the last ones.
        boolean primary = ConnectionSettings.primaryFlag();
        stopDispatcher(m_msgRspHdr.getSessionId(), false);
        stopListener(m_msgRspHdr.getSessionId(), primary
                ? !m_msgRspHdr.isTransfer() : m_msgRspHdr.isTransfer());
    }

	/** Starts the listener on server socket communication.
	 * @param sessionId The sessionId to link the listener with.
	 * @param name The readable name of the connection.
	 * @throws IOException if the listener cannot be created
	 */
	public final synchronized void startListening(final int sessionId, final String name) throws IOException {
        // With the primary flag, a call while a listener already exists does nothing; without it,
        // the method returns before anything is started.
        boolean primary = ConnectionSettings.primaryFlag();
        if (primary && listener != null) {
            return;
        }

        final int currentId = getSocketSessionId();

        if (!primary) {
            return;
        }

        // A stale request is only logged, e.g. socket session 7 against argument 6. The buffer is
        // replaced before the new listener is created and started.
        if (isSocketOpen() && currentId == sessionId) {
            socketData = new SocketBuffer("Socket data", SOCKET_BUFFER_SIZE);
            // Start thread responsible for socket read
            listener = createListener(currentId, name);
            listener.start();
        } else {
            LOG.info("Start listening aborted socket status:" + isSocketOpen()
                    + " sessionID:" + currentId + "  vs "
                    + sessionId + "(arg)");
        }
	}

    /**
     * Subclasses can override this; the listener's encryption flag comes from isEncrypted, which
     * is false at this level.
     */
    protected SocketListener createListener(int sessionId, String name) throws IOException {
        return new SocketListener(sessionId, name, this, isEncrypted());
    }
	
	public final synchronized void stopListening(final int sessionId) {
		// This entry point always disconnects the socket.
		stopListener(sessionId, true);
	}
	
	public final synchronized SocketListener stopListener(final int sessionId, boolean disconnectSocket)  {
        boolean primary = ConnectionSettings.primaryFlag();
        if (listener == null){
            // Already exited
            return null;
        }
                    
        // With the primary flag, session id 0 skips the check and stops whatever listener is
        // current. Any other id must equal the listener's own id, or the call returns null and
        // leaves it running.
        if (!primary || sessionId != 0) {
            if (sessionId != listener.getSessionId()) {
                // Listener has been replaced by a new one
                LOG.error("Cannot stopListening, reconnect occurred. Aborted: {}", sessionId);
                return null;
            }
        }
        
        // Captured before the fields are cleared so that the caller still receives the stopped
        // listener.
        final SocketListener currentListener = listener;
        
        LOG.info("Interrupting listener [sessionID={},disconnectSocket={}]...", sessionId, disconnectSocket);
        listener.shutdown(disconnectSocket);
        
        if (primary) {
            if (!disconnectSocket ){
                // Socket stays open, so keep the listener and its data for a transfer
                lastListener = listener;
                lastSocketData = socketData;
            }
            // Only with the primary flag are the fields cleared; without it, the shut-down
            // listener and its buffer stay in place.
            listener = null;
            socketData = null; 
        }
        
        return currentListener;
	}
	
	public void resetTransferrable(){
        // Without the secondary flag, the reset is refused while a listener is active; otherwise
        // lastListener is dropped. lastSocketData is cleared in both cases, and with the secondary
        // flag lastListener is kept and a warning is logged.
        boolean secondary = ConnectionSettings.secondaryFlag();
        if (!secondary) {
            if (listener != null) {
                LOG.warn("Attempt to reset transferrable when connection active.");
                return;
            }
            lastListener = null;
        }
	    lastSocketData = null;
        if (secondary) {
            LOG.warn("Attempt to reset transferrable when connection active.");
        }
	}

    public synchronized void startDispatcher(MessageDispatcher dispatcher) {
        // Without the secondary flag, any running dispatcher is stopped first and waited for (id 0
        // matches any dispatcher), buffer stats are logged if that stop happened, and the argument
        // replaces it. With the secondary flag, the argument is ignored and the dispatcher already
        // held is started.
        boolean secondary = ConnectionSettings.secondaryFlag();
        if (!secondary) {
            if (stopDispatcher(0, true))  {
                if (socketData != null) { 
                    LOG.info("onStopDispatching stats {}", socketData.getStats());
                }
            }
            this.dispatcher = dispatcher;
        }
        this.dispatcher.start();
	}
	
	public synchronized boolean stopDispatcher(int sessionId, boolean disconnectSocket) {
        // Returns true only after a dispatcher has been interrupted and cleared. With the
        // secondary flag nothing is touched and the result is just whether the id is odd, e.g. 3
        // gives true and 4 gives false.
        boolean secondary = ConnectionSettings.secondaryFlag();
        if (dispatcher == null) {
            return false;
        }

        if (secondary) {
            return (sessionId & 1) != 0;
        }
        
        // Id 0 matches any dispatcher; a different nonzero id means it was replaced, so it is left
        // running.
        if (sessionId != 0 && sessionId != dispatcher.getSessionId()) {
            LOG.error("Cannot stopDispatching, reconnect occurred. Aborted: {}", sessionId);     
            return false;
        }

        LOG.info("Interrupting dispatcher [sessionID={}]...", sessionId);
        dispatcher.interrupt();
        
        if (disconnectSocket && Thread.currentThread() != dispatcher) {
            // The dispatcher cannot wait for itself to finish
            dispatcher.waitForExit(DISPATCHER_JOIN_TIMEOUT_MS);

            // A thread still alive after the timeout is only logged; the field is cleared below
            // either way.
            boolean isAlive = dispatcher.isAlive();

            if ( isAlive ) {
                LOG.info( "Dispatcher stack trace:" );
                LOG.info( AppSettings.formatStackTrace( dispatcher.getStackTrace() ) );
                LOG.warn( "Error: dispatcher {} would not die.",
                            dispatcher.getName() );
            }
        }

        dispatcher = null;

        return true;
    }

	
	public void handleBrokenSocket(int sessionId) {
		// Hands the session id and the broken-socket reason to the inherited disconnect.
		disconnect(sessionId, DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET);
	}

	@Override
	protected void onClose() {
	}
	
	/** Sets disconnected. */
	public void setDisconnected() {
		connected = false;
	}
	
    public int getMinNSMsgVersion(){
        // With the primary flag, an unset value is replaced by the negotiated version and cached.
        // Without it, -1 can be returned.
        boolean primary = ConnectionSettings.primaryFlag();
        if (primary) {
            if(minNSMsgVersion == -1){
                LOG.warn("ConnectionWithListener.m_minNSMsgVersion not set yet.");
                minNSMsgVersion = VersionNegotiator.negotiateVersion(ServerContext.getInstance().isEnabled(), null, null);
            }
        }
        return minNSMsgVersion;
    }
    
    public int getMaxNSMsgVersion(){
        // With the primary flag, an unset maximum is filled once from negotiateMinVersion and
        // cached.
        boolean primary = ConnectionSettings.primaryFlag();
        if (primary) {
            if(maxNSMsgVersion == -1){
                LOG.warn("ConnectionWithListener.m_maxNSMsgVersion not set yet.");
                maxNSMsgVersion = VersionNegotiator.negotiateMinVersion(null);
            }
        }
        return maxNSMsgVersion;
    }
}
