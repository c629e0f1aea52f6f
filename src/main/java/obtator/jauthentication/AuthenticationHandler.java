/*
 * Runs the client side of a login authentication handshake in one of two protocols, picked by the
 * version that handleAuthStart reads from the mechanism string. Version 0 is a packet-based
 * challenge and response: send a request, answer the challenge with a hash, then read the result.
 * Version 1 decodes each incoming payload into a message object that handles itself against the
 * current AuthRequest. Session tokens, pc and the CTCI flags are static, so every handler instance
 * shares them; when the ServerContext is active, the token and pc are read from and written to it
 * instead. handleAuthStart must run before handleMessage, since it sets the protocol version that
 * routing depends on.
 */
package obtator.jauthentication;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.iserver.ServerContext;
import obtator.jclient.LoginFrameBase;
import obtator.jclient.login.UserCredentials;
import obtator.jutils.AppSettings;
import obtator.jutils.ParamParser;

public class AuthenticationHandler extends AbstractAuthenticationHandler {

	private static final Logger LOG = LogManager.getLogger(AuthenticationHandler.class);

	/**
	 * Packet class ids; dispatchPacket matches the literal values 1691 and 1693, so those cases
	 * must change together with these constants.
	 */
	private static final int AUTH_REQUEST_PACKET = 1690;
	public static final int AUTH_CHALLENGE_PACKET = 1691;
	public static final int AUTH_ANSWER_PACKET = 1692;
	public static final int AUTH_RESULT_PACKET = 1693;

	// session tokens for CTCI and non-CTCI that are shared between instances of AuthenticationHandler
	private static SessionToken ctciSessionToken;
	private static SessionToken ccpSessionToken;

	/**
	 * Static although setPc is an instance method; handleAuthStart uses it as the fallback when
	 * the mechanism parameters carry no pc.
	 */
	private static BigInteger pc;
	private static boolean longPasswordAllowed;

	/**
	 * Either flag forces the connect path in startAuthentication, subject to that method's other
	 * conditions.
	 */
	private static boolean ctciFlagA, ctciFlagB;

	private final AuthContext context;
	private final MessageSender messageSender = new XyzMessageSender(this);
	/**
	 * Null until sendAuthQuery builds it; switchToPermToken, isPermTokenMode and
	 * sendChallengeAnswer all check for null first.
	 */
	private AuthRequest protocol;
	/**
	 * 0 routes handleMessage to dispatchPacket, 1 routes it to handleXyzMessage, and any other
	 * value is only logged.
	 */
	private int protocolVersion;
	private MessageDecoder messageDecoder = new MessageDecoder();

	public static BigInteger getPc() {
		return pc;
	}

	public static boolean isLongPasswordAllowed() {
		return longPasswordAllowed;
	}

	private boolean isLoggingEnabled() {
    	// With no context, logging counts as off.
    	return context == null ? false : context.isLoggingEnabled();
    }

    private AuthContext2 getSenderHandler() {
		return context.getSenderHandler();
	}

	private UserCredentials getLoginSettings() {
		return context.getLoginSettings();
	}

	public AuthenticationHandler(AuthContext context, AuthenticationType authenticationType) {
	    super(authenticationType);
	    this.context = context;
	}

	/**
	 * Returns null while the ServerContext is inactive, so callers must handle null.
	 */
	public MessageSender getMessageSender() {
	    if (ServerContext.getInstance().isActive()) {
	        return messageSender;
	    }
	    return null;
	}

	public static void setCtciFlagA(boolean f) {
		AuthenticationHandler.ctciFlagA = f;
	}

	public static void setCtciFlagB(boolean f) {
		AuthenticationHandler.ctciFlagB = f;
	}

	public static BigInteger getSessionPc() {
    	// With the server inactive, only the non-CTCI token is read, whatever this handler's type.
    	return !ServerContext.getInstance().isActive() ? (ccpSessionToken == null ? null : ccpSessionToken.getValue()) : ServerContext.getInstance().getPc();
    }

    public static SessionToken getSessionToken() {
        if (!ServerContext.getInstance().isActive()) {
            return ccpSessionToken;
        }
        BigInteger pc = ServerContext.getInstance().getPc();
        // Wraps the server's pc in a new SOFT token on every call; gives null when the server has
        // no pc.
        return pc != null ? new SessionToken(pc, TokenType.SOFT) : null;
    }

	public static void setCcpSessionToken(SessionToken token) {
		AuthenticationHandler.ccpSessionToken = token;
		// The token must be non-null, because it is logged through toString.
		LOG.info("ccp session token non-CTCI is set as {}", token.toString());
	}

	public static void clearSessionTokens() {
	    ccpSessionToken = null;
	    ctciSessionToken = null;
        LOG.info("ccp session tokens are cleared");
	}

	public BigInteger getPcValue() {
        return getAuthenticationType() == AuthenticationType.IBG_CTCI ? (ctciSessionToken == null ? null : ctciSessionToken.getValue()) : ccpSessionToken == null ? null : ccpSessionToken.getValue();
	}

	private SessionToken getCurrentSessionToken() {
        return getAuthenticationType() == AuthenticationType.IBG_CTCI ? ctciSessionToken : ccpSessionToken;
	}

    public void setSessionToken(SessionToken sessionToken) {
        // While the server is active, only the token's value reaches ServerContext as its pc, and
        // the static tokens stay unchanged.
        if (ServerContext.getInstance().isActive()) {
            ServerContext.getInstance().setPc(sessionToken == null ? null : sessionToken.getValue());
            return;
        }
        LOG.info("setting session token in AuthenticationHandler: authenticationType={} hashCode={} new={} old={} ctciOld={}", getAuthenticationType(), System.identityHashCode(this), sessionToken, ccpSessionToken, ctciSessionToken);
        if (getAuthenticationType() == AuthenticationType.IBG_CTCI) {
            ctciSessionToken = sessionToken;
            return;
        }
        ccpSessionToken = sessionToken;
        Logger logger = LOG;
        String str = "ccp session token non-CTCI is set as {} ";
        logger.info(str, sessionToken == null ? "Empty" : sessionToken.toString());
    }

    public void switchToPermToken() {
        if (protocol == null) {
            LOG.warn("Changing to PERM_TOKEN in AuthenticationHandler failed since protocol is NULL");
            return;
        }
        // Switches only after the exchange has completed and a perm token was both requested and
        // received; otherwise the current token is kept.
        if (protocol.isCompleted() && protocol.isPermTokenRequested() && protocol.isPermTokenReceived()) {
            LOG.info("Changing to PERM_TOKEN in AuthenticationHandler");
            setSessionToken(protocol.getPermToken());
        }
    }

	public void setPc(BigInteger pc2) {
		// Warns only when both values are non-null and differ; going to or from null is silent,
		// and the new value is stored either way.
		if (pc2 != null && pc != null && !pc2.equals(pc)) {
            LOG.warn("PC is being changed unexpectedly from [{}] to [{}]", pc, pc2);
        }
        AuthenticationHandler.pc = pc2;
	}

	public void handleAuthStart(int serverVersion, String userName, String mechanism, AuthCallback callback) {
		// protocolVersion is reset to 0 first, so a mechanism the parser rejects falls back to the
		// legacy packet protocol. userName must hold decimal digits, because Integer.parseInt
		// throws otherwise.
		ParamParser parser = new ParamParser(mechanism, paramDelimiter);
		protocolVersion = 0;
		int ver = Integer.parseInt(userName);
		if (parser.isValid()) {
			protocolVersion = Integer.parseInt(parser.getValue());
		}
		LOG.info("Received NS_AUTH_START: {}", Integer.valueOf(protocolVersion));
		// The legacy path sends a request and returns, skipping every parameter check below.
		if (protocolVersion == 0) {
			sendAuthRequest(serverVersion);
			return;
		}
		AuthParams params = createAuthParams(ver, parser);
		// A failed check ends the start here, with nothing sent.
		boolean result = checkAuthParams(getSenderHandler(), serverVersion, ver, parser, params);
		if (!result) {
			return;
		}
		// Both branches store the same value; only the log text differs.
		boolean pwdLongAllowed = params.isLongPasswordAllowed();
        if (getAuthenticationType() == AuthenticationType.IBG_CTCI) {
            AuthenticationHandler.longPasswordAllowed = pwdLongAllowed;
            LOG.info("CTCI long pwd allowed: {}", Boolean.valueOf(pwdLongAllowed));
        } else {
            AuthenticationHandler.longPasswordAllowed = pwdLongAllowed;
            LOG.info("Long pwd allowed: {}", Boolean.valueOf(pwdLongAllowed));
        }
        BigInteger pc2 = extractPc(ver, parser);
        if (pc2 == null) {
            pc2 = pc;
        }
        processParams(ver, parser, params, getSenderHandler());
		// A demo user from the server replaces the login name, while the password, host and demo
		// type are kept. The original user survives repeated swaps: if alice gets demo d1,
		// originalUser is alice, and a later swap to d2 carries alice forward instead of d1.
		if (AppSettings.isNotEmpty(params.getDemoUser())) {
            UserCredentials modifiedLoginSettings = new UserCredentials(params.getDemoUser(), getLoginSettings().getPassword(), getLoginSettings().getHost(), getLoginSettings().getDemoType());
            if (AppSettings.isEmpty(getLoginSettings().getOriginalUser())) {
                modifiedLoginSettings.setOriginalUser(getLoginSettings().getUserName());
            } else {
                modifiedLoginSettings.setOriginalUser(getLoginSettings().getOriginalUser());
            }
            LOG.debug("modDemoUser: In AuthenticationHandler.processProtocolParams(): CCP sent demoUser {} for originalUser {}, beeDemoType={}", params.getDemoUser(), modifiedLoginSettings.getOriginalUser(), getLoginSettings().getDemoType() == null ? "NULL" : getLoginSettings().getDemoType().getDisplayName());
            getLoginSettings().setDemoCredentials(modifiedLoginSettings);
            LoginFrameBase loginFrameBase = LoginFrameBase.getInstance();
            if (loginFrameBase != null) {
                loginFrameBase.refresh();
            }
            // The demo branch returns without applying any server address from the parameters.
            startAuthentication(serverVersion, ver, params, pc2, callback);
            return;
		}
		if (AppSettings.isNotEmpty(params.getServerAddress())) {
			getSenderHandler().setServerAddress(params.getServerAddress());
		}
		startAuthentication(serverVersion, ver, params, pc2, callback);
	}

	public final void handleMessage(int packetId, byte[] message, int length) throws Exception {
		if (protocolVersion == 0) {
			dispatchPacket(packetId, message, length);
			return;
		}
		if (protocolVersion == 1) {
			handleXyzMessage(packetId, message, length);
			return;
		}
		LOG.warn("Unexpected protocol: {}", Integer.valueOf(protocolVersion));
	}

	private void sendAuthRequest(int serverVersion) {
		try {
			// The request carries only the user name; it is framed with its class id by
			// PacketUtils and then wrapped by sendPacket.
			AuthRequestBuilder r = new AuthRequestBuilder(getLoginSettings().getUserName());
			sendPacket(new PacketUtils(AUTH_REQUEST_PACKET, r.toBytes()).toBytes());
		} catch (Exception error) {
			reportError(serverVersion, "Failed to send AuthenticationRequest - " + error);
		}
	}

	@Override
	protected void startAuthentication(int packetId, int serverVersion, AuthParams authParams, BigInteger pc2, AuthCallback callback) {
		Runnable connectCompleted = new AuthQueryTask(this, packetId, serverVersion, authParams, pc2, callback);
		// For example, a non-PWD token type with twoFactorMode 0 and twoFactorType 2 gives
		// disablePT true.
		boolean disablePT = context.getTokenType() != TokenType.PWD && authParams.getTwoFactorMode() == 0 && authParams.getTwoFactorType() != 0;
        // Connecting first needs one trigger, a non-CTCI type, neither reconnect nor auto-restart,
        // and a non-silent callback. In that case connect receives the task to run; otherwise the
        // query task runs at once on the calling thread.
        boolean doConnect = (disablePT || ctciFlagA || ctciFlagB)
                && getAuthenticationType() != AuthenticationType.IBG_CTCI
                && !context.isReconnect()
                && !context.isAutoRestart()
                && !callback.isSilent();
        if (doConnect) {
            getSenderHandler().connect(connectCompleted, callback);
        } else {
            connectCompleted.run();
        }
    }

	private void sendAuthQuery(int packetId, int serverVersion, AuthParams authParams, BigInteger pc2, AuthCallback callback) {
		try {
			// Each query replaces the previous protocol object, so later messages act on the
			// newest exchange.
			protocol = new AuthRequest(getLoginSettings(), false, isLoggingEnabled());
			protocol.setServerVersion(serverVersion);
			protocol.setPc(pc2);
			protocol.setSessionToken(getCurrentSessionToken());
			protocol.setTwoFactorType(authParams.getTwoFactorType());
			protocol.setAccountSubType(authParams.getAccountSubType());
			List<Account> accountList = authParams.getAccounts();
			protocol.setAccounts(accountList);
			Account selectedAccount;
			// The last used account is matched with indexOf, that is by equals. A missing or
			// absent match becomes Account.EMPTY, and the choice is written back into authParams.
			// Without required selection, authParams must already hold a non-null selected
			// account.
			if (protocol.isAccountSelectionRequired()) {
				Account lastUsed = getLoginSettings().getLastUsedAccount();
				if (lastUsed != null) {
					int pos = accountList.indexOf(lastUsed);
					if (pos >= 0) {
						selectedAccount = (Account) accountList.get(pos);
						LOG.info("AuthenticationHandler.startXYZAuthentication with last used '{}'", lastUsed);
					} else {
						LOG.info("AuthenticationHandler.startXYZAuthentication: last used '{}' is missing in '{}'", lastUsed, accountList);
						selectedAccount = Account.EMPTY;
					}
				} else {
					selectedAccount = Account.EMPTY;
				}
				authParams.setSelectedAccount(selectedAccount);
			} else {
				selectedAccount = authParams.getSelectedAccount();
			}
			protocol.setAccountType(selectedAccount.getType());
			protocol.setAccountSubType(selectedAccount.getSubType());
			protocol.setAccountName(selectedAccount.getName());
			protocol.setTwoFactorMode(authParams.getTwoFactorMode());
			protocol.sendQuery(packetId, messageSender, callback, getSenderHandler());
			// Set only after the query has gone out.
			protocol.setLongPasswordAllowed(authParams.isLongPasswordAllowed());
		} catch (Exception error) {
			LOG.catching(error);
			reportError(packetId, "Failed to send AUTH_QUERY - " + error);
		}
	}

	private void dispatchPacket(int packetId, byte[] message, int length) {
		// Reads the four bytes right after the header as the class id, so the message must hold at
		// least HEADER_LENGTH plus four bytes.
		byte[] tempBuf = new byte[4];
		int i = 0;
		while (true) {
			if (i < 4) {
				tempBuf[i] = message[HEADER_LENGTH + i];
				i++;
			} else {
				i = PacketUtils.bytesToInt(tempBuf);
				break;
			}
		}
		switch (i) {
		    case 1691:
			    LOG.info("Received AUTH_CHALLENGE_PACKET");
		        if (isLoggingEnabled()) {
			        AuthManager.log("Received AUTH_CHALLENGE_PACKET", "CCP", true);
			    }
			    ChallengeParser parser = new ChallengeParser();
			    // A parse failure is reported instead of answered.
			    if (parser.parse(length, message, HEADER_LENGTH)) {
			        sendChallengeAnswer(packetId, parser);
			        return;
			    }
			    reportError(packetId, "Parsit() failed");
			    return;
			case 1693:
			    LOG.info("Received AUTH_RES");
                if (isLoggingEnabled()) {
                    AuthManager.log("Received AUTH_RES", "CCP", true);
                }
		        AuthResultParser ap = new AuthResultParser();
		        ap.parse(length, message, HEADER_LENGTH);
		        // Success goes to the context; failure goes to the sender handler with the packet
		        // id.
		        if (ap.isSuccess()) {
		            context.onAuthenticationCompleted();
		            return;
		        }
		        getSenderHandler().onAuthenticationFailed(packetId);
		        return;
		    default:
		        reportError(packetId, "Received unknown class id " + i);
		}
	}

	private void sendChallengeAnswer(int packetId, ChallengeParser challengeParser) {
		try {

			byte[] challenge = challengeParser.getChallenge();

			// prepare challenge answer
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The answer is built in three steps: digest the encoded password, using the
			// protocol's seed when there is a protocol and null when there is none; XOR the first
			// 16 bytes with the challenge; then digest that result again. An MD5 digest is 16
			// bytes, so the loop covers all of it, but the challenge must hold at least 16 bytes.
			// digest also resets md, which is why it can be reused.
			byte[] mac = md.digest(getLoginSettings().getEncodedPassword(protocol != null ? protocol.getChallengeSeed() : null).getBytes());
		    int i = 0;
			while (true) {
				if (i >= 16) {
					break;
				}
				mac[i] = (byte) (challenge[i] ^ mac[i]);
				i++;
			}


			byte[] challengeAnswer = md.digest(mac);

			// send challenge answer
			ChallengeAnswerBuilder answer = new ChallengeAnswerBuilder(challengeAnswer, challengeParser.getChallengeId());
			sendPacket(new PacketUtils(AUTH_ANSWER_PACKET, answer.toBytes()).toBytes());

		} catch (Exception error) {
			reportError(packetId, "Failed to send challenge answer - " + error);
		}
	}

	private void handleXyzMessage(int packetId, byte[] message, int length) throws Exception {
		// Copies everything after the header; a length below HEADER_LENGTH makes the array size
		// negative and throws.
		byte[] xyzBuffer = new byte[length - AuthenticationHandler.HEADER_LENGTH];
		int i = 0;
		for (int j = AuthenticationHandler.HEADER_LENGTH; i < xyzBuffer.length; j++) {
		    xyzBuffer[i] = message[j];
		    i++;
		}
        AbstractMessage msg = messageDecoder.decode(xyzBuffer);
        LOG.info("processXYZMessage: {}, protocol version: {}", msg == null ? "n/a" : Integer.valueOf(msg.getId()), protocol != null ? "" + protocol.getVersion() : "n/a");
        // An undecodable payload is logged as formatted bytes and then thrown, which ends
        // authentication; a decoded message handles itself with the current protocol, sender,
        // listener and sender handler.
        if (msg != null) {
            if (isLoggingEnabled()) {
                AuthManager.log("processXYZMessage:" + msg.getDescription(), "CCP", true);
            }
            msg.handle(packetId, protocol, messageSender, context.getAuthListener(), context.getSenderHandler());
            return;
        }
        LOG.error("Unable to decode XYZ message:\n{}", obtator.jutils.ByteFormatter.format(xyzBuffer));
        throw new Exception("Unable to decode XYZ message, aborting authentication.");
    }

	private void sendXyzMessage(int packetId, AbstractMessage message) {
	    LOG.info("sendXYZMessage: {}", Integer.valueOf(message.getId()));
	    if (isLoggingEnabled()) {
	        AuthManager.log("sendXYZMessage:" + message.getDescription(), "CCP", true);
	    }
	    // Send failures are reported through reportError, not thrown to the caller.
	    try {
	        sendPacket(message.toBytes());
	    } catch (Exception e) {
	        LOG.catching(e);
	        reportError(packetId, "Failed to send XYZ message - " + e);
	    }
	}

	@Override
	protected void reportError(int packetId, String errorMessage, Exception error) {
		StringBuilder errorMessageBuf = new StringBuilder();
		// The exception text is appended after " - " only when an exception is given.
		errorMessageBuf.append(errorMessage).append(error == null ? "" : " - " + error);
		getSenderHandler().onError(packetId, errorMessageBuf.toString());
	}

	private void sendPacket(byte[] packet) throws Exception {
		// Every outgoing packet is framed by wrapPacket before the context sends it.
		byte[] wrappedPacket = wrapPacket(packet);
		context.send(wrappedPacket);
	}

	/**
	 * Helper method to wrap packet into buffer.
	 * 
	 * @param packet
	 *     Packet, which shall be wrapped.
	 * @return
	 *     Byte array containing packet and prefix.
	 */
	public static byte[] wrapPacket(byte[] packet) {
		// The layout is prefix bytes, then four length bytes at prefix.length, then the payload at
		// HEADER_LENGTH, so HEADER_LENGTH must equal the prefix length plus four. A 10-byte packet
		// yields HEADER_LENGTH plus 10 bytes, with the length field set to 10 in
		// PacketUtils.intToBytes byte order.
		int packetLen = packet.length;
		byte[] buffer = new byte[HEADER_LENGTH + packetLen];
		int i = 0;
		byte[] prefix = "#%#%".getBytes();
        while (true) {
            if (i < prefix.length) {
                buffer[i] = prefix[i];
                i++;
            } else {
                i = 0;
                break;
            }
        }
		byte[] packetLenBin = PacketUtils.intToBytes(packetLen);
		while (true) {
			if (i < 4) {
				buffer[prefix.length + i] = packetLenBin[i];
				i++;
			} else {
				i = 0;
				break;
			}
		}
		while (true) {
			if (i >= packetLen) {
				return buffer;
			}
			buffer[HEADER_LENGTH + i] = packet[i];
			i++;
		}
    }

	/**
	 * True only when the current request's account type and subtype match PERM_TOKEN, and its name
	 * matches either PERM_TOKEN or PERM_TOKEN_BY_NAME; false before any query.
	 */
	public boolean isPermTokenMode() {
		if (protocol != null) {
			int cap1 = protocol.getAccountType();
			int cap2 = protocol.getAccountSubType();
			String host = protocol.getAccountName();
			return cap1 == Account.PERM_TOKEN.getType() && cap2 == Account.PERM_TOKEN.getSubType() && (AppSettings.areEqual(host, Account.PERM_TOKEN.getName()) || AppSettings.areEqual(host, Account.PERM_TOKEN_BY_NAME.getName()));
        }
        return false;
    }

	/**
	 * These static helpers give other classes in the package access to the private send methods,
	 * the protocol and the context of a given handler.
	 */
	static void sendXyzMessageFrom(AuthenticationHandler handler, int packetId, AbstractMessage message) {
		handler.sendXyzMessage(packetId, message);
	}

	static void sendAuthQueryFrom(AuthenticationHandler handler, int packetId, int serverVersion, AuthParams authParams, BigInteger pc2, AuthCallback callback) {
		handler.sendAuthQuery(packetId, serverVersion, authParams, pc2, callback);
	}

	static AuthRequest getProtocolFrom(AuthenticationHandler handler) {
		return handler.protocol;
	}

	static AuthContext getContextFrom(AuthenticationHandler handler) {
		return handler.context;
	}
}
