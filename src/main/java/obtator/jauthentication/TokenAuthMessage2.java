/*
 * Carries token (security-code) authentication messages whose body layout depends on the protocol
 * version and the message id. Decoding reads the security code, then the request code from version
 * 16, then from version 18 either a challenge and flags (id 5) or a delivery method (id 4), and
 * then the result; encoding follows the same order using getVersion. handle logs or reports errors
 * for id 2, and for ids 4 and 5 prepares the callback and queues a task on the Swing thread.
 * createRequest picks the first outgoing step.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.SwingUtilities;

import obtator.jutils.Flags;

public class TokenAuthMessage2 extends AbstractMessage {
	public static final int MESSAGE_ID = 774;
	
	private static final int MIN_VERSION_FOR_TOKEN = 16;
	private static final int MIN_VERSION_FOR_PHONE = 18;

	/**
	 * Integer.MAX_VALUE means no delivery method has been chosen; writeBody then writes 0.
	 */
	private int deliveryMethod = Integer.MAX_VALUE;
	private String challenge;
	private int flags = 0;
	private String securityCode;
	private String requestCode;
	private String result;

	public String getSecurityCode() {
		return securityCode;
	}
	
	public void setSecurityCode( String securityCode) {
		this.securityCode = securityCode;
	}

	private void setDeliveryMethod( int deliveryMethod) {
		this.deliveryMethod = deliveryMethod;
	}

	public TokenAuthMessage2() {
	}
	
	/**
	 * The message id selects the body variant, and a non-null request code is always written after
	 * the security code.
	 */
	public TokenAuthMessage2( int client, String requestCode) {
		super( false);
		setMsgId( client);
		
		this.requestCode = requestCode;
	}
	
	@Override
	public int getMessageType() {
		return MESSAGE_ID;
	}
	
	@Override
	public void reset() {
		super.reset();
		
		setMsgId( 0);
		securityCode = null;
		result = null;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	protected void readBody( ByteArrayInputStream bais) throws Exception {
		int version = getBaseVersion();
			
		securityCode = readString( bais);
		
		if( version >= MIN_VERSION_FOR_TOKEN) {
			requestCode = readString( bais);
		}
		
		// Id 5 gets a challenge and then flags, id 4 gets a delivery method, and any other id
		// reads no extra fields before the result.
		if( version >= MIN_VERSION_FOR_PHONE) {
			// the message id decides which extra fields follow
			int requestCode = getMsgId();
			if( requestCode == 5) {
				challenge = readString( bais);				
				flags = readInt( bais);
			}
			else if ( requestCode == 4) {
				deliveryMethod = readInt( bais);
			}
		}
		
		result = readString( bais);
	}

	@Override
	protected void writeBody( ByteArrayOutputStream baos) throws Exception {
		writeString( baos, securityCode);

		if( requestCode != null) {
			writeString( baos, requestCode);		
		}
		
		if( getVersion() >= MIN_VERSION_FOR_PHONE) {
			int hdr = getMsgId();
			if( hdr == 5) {
				writeString( baos, challenge);
				writeInt( baos, flags);
			}
			else if ( hdr == 4) {
				// An unset method goes on the wire as 0, so a request without SMS delivery writes
				// 0 and one with SMS writes 1.
				int delivery = deliveryMethod == Integer.MAX_VALUE ? 0 : deliveryMethod;
				writeInt( baos, delivery);
			}
		}

		writeString( baos, result);
	}
	
	@Override
	public int getVersion() {
        return computeVersion();
    }

    /**
     * A base version other than Integer.MAX_VALUE is returned as it is; otherwise one is derived
     * starting at 20, and because Math.max(20, 16) and Math.max(20, 18) are both 20, the derived
     * value is 20.
     */
    private int computeVersion() {
        int version = getBaseVersion();
        if( version != Integer.MAX_VALUE) {
        	return getBaseVersion();
        }
        version = 20;
        
        if( requestCode != null) {
            version = Math.max( version, MIN_VERSION_FOR_TOKEN);
        }
        if( deliveryMethod != Integer.MAX_VALUE) {
			version = Math.max( version, MIN_VERSION_FOR_PHONE);
		}
        return version;
    }    

	@Override
	public void handle( int id, AuthRequest authRequest, MessageSender sender, AuthCallback callback, AuthContext2 authContext) throws Exception {
		AbstractMessage outgoingMsg = null;
        switch( getMsgId()) {
            case 2: // result
                Flags.info( "Received Result");

                String result = this.result;
                if( "PASSED".equals( result)) {
                	Flags.info( "Passed token authentication.");
                }
                else {
                	// For a result other than PASSED, a non-empty security code text is sent as
                	// the error. Otherwise only a FAILED result sends the generic message, and any
                	// other result sends no error.
                	result = getSecurityCode();
					if( result != null && result.length() > 0) {
						sender.sendError( id, getSecurityCode());
					}
					else if( "FAILED".equals( this.result)) {
						Flags.info( "Failed token authentication.");
		                sender.sendError( id, "incorrect security code");
					}
                }
                
                sender.send( id, outgoingMsg);
                break;
                
            case 4: // delivery methods offered
            	Flags.info( "Received Delivery_Methods");
            	callback.prepare();
            	SwingUtilities.invokeLater( new DeliveryMethodTask( id, sender, callback, authRequest, this));
                sender.send( id, outgoingMsg);
                break;

            case 5: // result via SMS
            	Flags.info( "Received Result_Sms");
            	callback.prepare();
            	
            	SwingUtilities.invokeLater( new SecurityCodeTask( id, sender, callback, authContext, authRequest, this));
                sender.send( id, outgoingMsg);
                break;
                
            default:
            	Flags.warn( "Received unknown msg id " + getMsgId());
            	sender.send( id, outgoingMsg);
        }
	}
	
    public static AbstractMessage createRequest( int id, MessageSender sender, AuthCallback callback, AuthContext2 authContext, AuthRequest request) {
    	int version = request.getVersion();
    	int clientId = request.getClientId();
    	// The SMS flow needs both the SDSA feature for this version and client and a request
    	// version of at least 36; for example, version 35 with SDSA on still takes the code-entry
    	// path.
    	boolean sdsaEnabled = Account.features.isSdsaEnabled( version, clientId);
    	boolean smsEnabled = sdsaEnabled && request.getVersion() >= 36;
    	
        return ( !smsEnabled) ? requestEnterSecurityCode( id, sender, callback, authContext, request)
                               : requestSms( request, clientId);
    }
    
    private static AbstractMessage requestSms( AuthRequest request, int clientId) {

    	int client = clientId;
        TokenAuthMessage2 reply = null;
        Flags.info( "Requesting Sms");
        // Id 4 asks for delivery methods, and the client id as decimal text fills the request
        // code, so 1234 becomes "1234".
        reply = new TokenAuthMessage2( 4, Integer.toString( client));
        if( request.isSmsDelivery()) {
        	reply.setDeliveryMethod( DeliveryMethod.SMS.code());
        }
        
        return reply;
    }
        
    private static AbstractMessage requestEnterSecurityCode( int id, MessageSender sender, AuthCallback callback, AuthContext2 authContext, AuthRequest request) {
        // Returns null; the only work done is the SecurityCodeTask queued on the Swing thread,
        // which is given no message.
        callback.prepare();
        SwingUtilities.invokeLater( new SecurityCodeTask( id, sender, callback, authContext, request, null));
        return null;
    }    
    
    /**
     * These static accessors give package code read access to private fields, and
     * setDeliveryMethodOpcode lets it set the otherwise private delivery method.
     */
    static int getDeliveryMethodOpcode( TokenAuthMessage2 me) {
    	return me.deliveryMethod;
    }
    
    static int getFlagsOpcode( TokenAuthMessage2 me) {
    	return me.flags;
    }
    
    static String getChallengeInstructionsOpcode( TokenAuthMessage2 me) {
    	return me.challenge;
    }

	static void setDeliveryMethodOpcode( TokenAuthMessage2 me, int val) {
		me.setDeliveryMethod( val);
	}

	/**
	 * How the server delivers the security code; the codes are bits of the server's delivery
	 * options.
	 */
	public enum DeliveryMethod {
		SMS( 1),
		VOICE( 2);

		private final int code;

		DeliveryMethod( int code) {
			this.code = code;
		}

		public int code() {
			return code;
		}
	}
}
