/*
 * Carries a token authentication exchange of session id, token and result, serialized as three
 * strings in that order. handle branches on the message id: id 2 notifies the callback and queues
 * a TokenChallengeRunnable on the Swing event thread, id 4 checks the result and reports failures,
 * and id 5 ends the token session. The session id has no setter; it is filled only by readBody and
 * read through the static getSessionId.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.SwingUtilities;

import obtator.jutils.Flags;

public class TokenAuthMessage extends AbstractMessage
{
    public static final int TYPE = 0x308;

    private String sessionId;

    private String token;

    private String result;

    public void setToken(String token)
    {
        this.token = token;
    }

    public TokenAuthMessage()
    {
    }

    public TokenAuthMessage(int id)
    {
        super(false);
        setMsgId(id);
    }

    @Override
    public int getMessageType()
    {
        return 0x308;
    }

    @Override
    public void reset()
    {
        // Clears the base state first, then the id and the three wire fields, so a reused instance
        // starts empty.
        super.reset();
        setMsgId(0);
        sessionId = null;
        token = null;
        result = null;
    }

    @Override
    protected void readBody(ByteArrayInputStream in) throws Exception
    {
        // Must stay in step with writeBody; a different field order would shift every following
        // string.
        sessionId = readString(in);
        token = readString(in);
        result = readString(in);
    }

    @Override
    protected void writeBody(ByteArrayOutputStream out) throws Exception
    {
        writeString(out, sessionId);
        writeString(out, token);
        writeString(out, result);
    }

    @Override
    public void handle(int clientId, final AuthRequest authRequest, MessageSender sender, AuthCallback callback,
            final AuthContext2 context) throws Exception
    {
        int msgId = getMsgId();
        String[] flags = DebugFlags.getFlags();
        AbstractMessage responseMsg = null;
        if(flags == null)
        {
            switch(msgId)
            {
            case 2:
                Flags.info("Received CHALLENGE");

                callback.onChallenge();
                TokenChallengeRunnable runner = new TokenChallengeRunnable(this, clientId, authRequest, sender, callback,
                        context);
                // Queued, not run: handle finishes and sends before TokenChallengeRunnable
                // executes.
                SwingUtilities.invokeLater(runner);
                break;

            case 4:
                Flags.info("Received Result");
                String resultT = result;
                String TokenResponse = null;
                // PASSED keeps the token session; a non-empty token is sent as the error text and
                // also keeps it; only FAILED with no token sends the fixed message and clears the
                // session. For example, result FAILED with token "x" sends "x" and the session
                // stays.
                if("PASSED".equals(resultT))
                {
                    Flags.info("Passed token authentication.");
                }
                else
                {
                    TokenResponse = token;
                    if(TokenResponse != null && token.length() > 0)
                    {
                        sender.sendError(clientId, token);
                    }
                    else if("FAILED".equals(resultT))
                    {
                        TokenResponse = "Failed token authentication.";
                        Flags.info(TokenResponse);
                        sender.sendError(clientId, "incorrect security code");
                        authRequest.setTokenSession(null);
                    }
                }
                break;

            case 5:
                Flags.info("Received ERROR");
                String result = this.result;

                if("EXPIRED".equals(result))
                {
                    Flags.info("Token expired.");
                }
                // Runs for every id 5 message whether or not the result is EXPIRED, so any ERROR
                // ends the token session.
                authRequest.setTokenSession(null);
                break;

            default:
                Flags.warn("Received unknown msg id " + msgId);
                break;
            }
        }
        else
        {
            // With flags set, an id of 2 is logged as an error and every id ends up reported as unknown
            if(msgId == 2)
            {
                Flags.info("Received ERROR");
            }
            Flags.warn("Received unknown msg id " + msgId);
        }

        // Sends responseMsg, which no branch assigns, on every path.
        sender.send(clientId, responseMsg);
    }

    /**
     * Gives package-level access to the private sessionId, which only readBody sets and reset
     * clears.
     */
    static String getSessionId(TokenAuthMessage message)
    {
        return message.sessionId;
    }
}
