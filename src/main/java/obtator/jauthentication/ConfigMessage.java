/*
 * Carries a configuration message of port, timeout, mode and timestamp, serialized as three ints
 * followed by a long. Its handler copies the first three values into the AuthRequest when the
 * debug flags are absent and the message id is 2. It then either replies with a ResponseMessage or
 * hands control to the request's continueAuthentication, depending on a status value.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import obtator.jutils.Flags;

public class ConfigMessage extends AbstractMessage
{
    /**
     * Equals the literal that getMessageType returns, so the two must be kept in step.
     */
    public static final int TYPE = 0x302;

    private int port;

    private int timeout;

    private int mode;

    private long timestamp;

    public ConfigMessage()
    {
    }

    public ConfigMessage(int id)
    {
        super(false);
        setMsgId(id);
    }

    @Override
    public int getMessageType()
    {
        return 0x302;
    }

    @Override
    public void reset()
    {
        super.reset();
        setMsgId(0);
        port = 0;
        timeout = 0;
        mode = 0;
        timestamp = 0L;
    }

    @Override
    public String toString()
    {
        return super.toString();
    }

    /**
     * Reads fields in the same order writeBody writes them, so reordering either side breaks round
     * trips; timestamp travels on the wire but handle never applies it.
     */
    @Override
    protected void readBody(ByteArrayInputStream in) throws Exception
    {
        port = readInt((InputStream) in);
        timeout = readInt((InputStream) in);
        mode = readInt((InputStream) in);
        timestamp = readLong(in);
    }

    @Override
    protected void writeBody(ByteArrayOutputStream out) throws Exception
    {
        writeInt(out, port);
        writeInt(out, timeout);
        writeInt(out, mode);
        writeLong(out, timestamp);
    }

    @Override
    public void handle(int clientId, AuthRequest authRequest, MessageSender sender, AuthCallback callback,
            AuthContext2 context) throws Exception
    {
        String[] f = DebugFlags.getFlags();
        ResponseMessage responseMessage = null;
        String[] s = f;
        int ci = getMsgId();
        int status = ci;
        // Status starts as the message id, so with flags present an id of 0 takes the response
        // branch and any other id continues authentication without copying the config values.
        if(s == null)
        {
            // With flags absent only id 2 is processed; for example, id 3 logs a warning and sends
            // responseMessage while it is still null.
            if(ci != 2)
            {
                Flags.warn("Received unknown msg id " + ci);
                sender.send(clientId, responseMessage);
                return;
            }
            Flags.info("Received Config");
            authRequest.setPort(port);
            authRequest.setTimeout(timeout);
            authRequest.setMode(mode);
            // Replaces the message id with the request's own status once the config has been
            // applied.
            status = authRequest.getStatus();
        }
        // Status 0 answers with ResponseMessage(1), whose user name is the request value formatted
        // by toString(16), and returns without continuing authentication.
        if(status == 0)
        {
            responseMessage = new ResponseMessage(1);
            responseMessage.setUserName(authRequest.getValue().toString(16));
            sender.send(clientId, responseMessage);
            return;
        }
        authRequest.continueAuthentication(clientId, sender, callback, context);
    }
}
