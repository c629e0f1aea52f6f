/*
 * An immutable pair of a session id and a flag that tells whether that session is handed to
 * another owner or ended.
 */
package obtator.jconnection;

/**
 * The header of a message that ends the current session on a socket: either the session is
 * transferred to another owner (the socket stays open) or it is over.
 */
public class MessageHeader {

    private final int sessionId;
    private final boolean transfer;

    public MessageHeader(int sessionId, boolean transfer) {
        this.sessionId = sessionId;
        this.transfer = transfer;
    }

    public int getSessionId() {
        return sessionId;
    }

    public boolean isTransfer() {
        return transfer;
    }
}
