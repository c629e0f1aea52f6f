/*
 * Carries a secure code card exchange made of a challenge byte array, a token and a result string,
 * serialized in that order. handle branches on the message id: id 2 notifies the callback and
 * queues a ChallengeRunnable on the Swing event thread. Ids 4 and 5 interpret the result text and
 * report failures through sender.sendError. A CardAuthenticationDialog can be attached through the
 * static package-level getHandler and setHandler, which read and write the private handler field.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.SwingUtilities;

import obtator.jutils.Flags;

public class SecureCodeMessage extends AbstractMessage
{
    public static final int TYPE = 0x305;

    private byte[] challenge;

    private String token;

    private String result;

    /**
     * Neither serialized nor cleared by reset; it is reachable only through the static accessors
     * at the end of the class.
     */
    private CardAuthenticationDialog handler;

    public void setChallenge(byte[] challenge)
    {
        this.challenge = challenge;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    public String getResult()
    {
        return result;
    }

    public byte[] getChallenge()
    {
        return challenge;
    }

    public String getToken()
    {
        return token;
    }

    public SecureCodeMessage()
    {
    }

    public SecureCodeMessage(int id)
    {
        super(false);
        setMsgId(id);
    }

    @Override
    public int getMessageType()
    {
        return 0x305;
    }

    @Override
    public void reset()
    {
        // After the base state is cleared, the id and all three wire fields are nulled so a reused
        // instance carries nothing from its previous message; handler is left as it is.
        super.reset();
        setMsgId(0);
        challenge = null;
        token = null;
        result = null;
    }

    @Override
    public String toString()
    {
        return super.toString();
    }

    @Override
    protected void readBody(ByteArrayInputStream in) throws Exception
    {
        // Must mirror writeBody: bytes first, then token, then result.
        challenge = readBytes(in);
        token = readString(in);
        result = readString(in);
    }

    @Override
    protected void writeBody(ByteArrayOutputStream out) throws Exception
    {
        writeBytes(out, challenge);
        writeString(out, token);
        writeString(out, result);
    }

    @Override
    public void handle(int clientId, AuthRequest authRequest, MessageSender sender, AuthCallback callback,
            AuthContext2 context) throws Exception
    {
        AbstractMessage responseMsg = null;
        String[] s = DebugFlags.getFlags();
        int msgId = getMsgId();
        if(s == null)
        {
            switch(msgId)
            {
            case 2:
                // Logs the challenge length, so a CHALLENGE message with a null challenge throws
                // here before the callback runs.
                Flags.info("Received CHALLENGE: " + getChallenge().length);
                callback.onChallenge();
                ChallengeRunnable runner = new ChallengeRunnable(this, clientId, authRequest, sender, callback, context);
                // invokeLater only queues the runnable, so handle goes on and returns before the
                // dialog work runs on the event thread.
                SwingUtilities.invokeLater(runner);
                break;

            case 4:
                Flags.info("Received Result");
                String resultT = getResult();
                // Checks run in order: PASSED only logs; otherwise a non-empty token is sent as
                // the error text even when result is FAILED; only with no token does FAILED send
                // the fixed message. Any other result with an empty token sends no error.
                if("PASSED".equals(resultT))
                {
                    Flags.info("Passed token authentication.");
                }
                else if(getToken() != null && getToken().length() > 0)
                {
                    sender.sendError(clientId, getToken());
                }
                else if("FAILED".equals(resultT))
                {
                    resultT = "Failed token authentication.";
                    Flags.info(resultT);
                    sender.sendError(clientId, "incorrect security code");
                }
                break;

            case 5:
                Flags.info("Received ERROR");
                String result = getResult();
                // Only EXPIRED is reported to the sender; any other error result is just logged as
                // received.
                if("EXPIRED".equals(result))
                {
                    Flags.info("Your secure code card has expired.");
                    sender.sendError(clientId, "secure code card has expired");
                }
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
        // Reached on every path, including after the invokeLater hand-off; responseMsg is not
        // assigned anywhere in this method.
        sender.send(clientId, responseMsg);
    }

    static CardAuthenticationDialog getHandler(SecureCodeMessage message)
    {
        return message.handler;
    }

    /**
     * Returns the handler just stored, so a caller can assign it and use it in one expression.
     */
    static CardAuthenticationDialog setHandler(SecureCodeMessage message, CardAuthenticationDialog handler)
    {
        return message.handler = handler;
    }
}
