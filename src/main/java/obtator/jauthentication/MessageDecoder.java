/*
 * Reads the leading int of the payload as the message type, creates the matching empty message,
 * and lets its readFrom consume the rest of the same stream. An unknown type returns null and
 * leaves the body unread; read errors propagate to the caller.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;

/**
 * Turns the payload of a binary frame into its message; an unknown type gives null.
 */
public class MessageDecoder {

    public AbstractMessage decode(byte[] buffer) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(buffer);
        AbstractMessage msg;
        switch (AbstractMessage.readInt(in)) {
        case ConfigMessage.TYPE:
            msg = new ConfigMessage();
            break;
        case FinishAuthMessage.MESSAGE_ID:
            msg = new FinishAuthMessage();
            break;
        case SecureCodeMessage.TYPE:
            msg = new SecureCodeMessage();
            break;
        case TokenAuthMessage2.MESSAGE_ID:
            msg = new TokenAuthMessage2();
            break;
        case TokenAuthMessage.TYPE:
            msg = new TokenAuthMessage();
            break;
        case ResponseMessage.messageTypeId:
            msg = new ResponseMessage();
            break;
        default:
            // Case labels must be distinct constants, so two message types that shared a value
            // would not compile.
            return null;
        }
        msg.readFrom(in);
        return msg;
    }
}
