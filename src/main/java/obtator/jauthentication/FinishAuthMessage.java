/*
 * Carries one result string from the server that closes an authentication exchange, and acts on it
 * according to the message id. Id 3 marks the request finished and sets passed only for "PASSED";
 * for "EXPIRED" or "LOCKED" it opens the matching password notice. Id 5 marks the request finished
 * and, only when the result is passed, completes the callback and hands a FinishAuthTask to the UI
 * dispatcher. The body is just that string, read and written the same way.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import obtator.jutils.AppSettings;
import obtator.jutils.Flags;

public class FinishAuthMessage extends AbstractMessage {
	public static final int MESSAGE_ID = 771;
	private String result;

    public boolean hasResult() {
        return AppSettings.isNotEmpty( result);
    }
    
	public FinishAuthMessage() {
	}
	
	/**
	 * The argument becomes the message id that handle switches on, and only 3 and 5 lead to any
	 * action there.
	 */
	public FinishAuthMessage( int client) {
		super( false);
		setMsgId( client);
	}
	
	@Override
	public int getMessageType() {
		return MESSAGE_ID;
	}
	
	@Override
	public void reset() {
		// Zeroing the id and the result lets the instance be reused; an id of 0 falls to the
		// warning branch of handle.
		super.reset();
		
		setMsgId( 0);
		result = null;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	protected void readBody( ByteArrayInputStream bais) throws Exception {
		result = readString( bais);
	}

	@Override
	protected void writeBody( ByteArrayOutputStream baos) throws Exception {
		writeString( baos, result);
	}

	@Override
	public void handle( int id, AuthRequest authRequest, MessageSender sender, AuthCallback callback, AuthContext2 authCtx) throws Exception {
		AbstractMessage outgoingMsg = null;
        switch( getMsgId()) {
            case 3: // finished
                Flags.info( "Received Finish");
                
                Flags.info( "Finished authentication.");
                
                authRequest.setFinished( true);

                if( "PASSED".equals( result)) {
                    authRequest.setPassed( true);
                }
                else {
                    authRequest.setPassed( false);
                    // The server names why: an expired password or a locked account gets its
                    // notice.
                    if( "EXPIRED".equals( result)) {
                        PasswordNoticeFrame.showExpired( AuthDialogs.getAuthParentWindow(), null);
                    }
                    else if( "LOCKED".equals( result)) {
                        PasswordNoticeFrame.showLockout( AuthDialogs.getAuthParentWindow(), null);
                    }
                }
                break;

            // Unlike case 3, a result other than PASSED here leaves the passed flag as it was and
            // shows no notice.
            case 5: // finished by SDSA
                Flags.info( "Received Finish by SDSA");
                
                Flags.info( "Finished authentication.");
                
                authRequest.setFinished( true);

                if( "PASSED".equals( result)) {
                    authRequest.setPassed( true);
					callback.complete();
					UiDispatcher.dispatch( new FinishAuthTask( this));
                }
                break;

            default:
            	Flags.warn( "Received unknown msg id " + getMsgId());
        }
		
		sender.send( id, outgoingMsg);
	}
}
