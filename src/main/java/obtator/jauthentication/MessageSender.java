/*
 * Each task passes the id it was created with to every call, whether it sends a reply or reports a
 * failure.
 */
package obtator.jauthentication;

/**
 * Sends the replies of the message protocol; a null message sends nothing.
 */
public interface MessageSender {

    void send(int id, AbstractMessage message);

    void sendError(int id, String error);

    void onNeedsSsl(int id);

    void onAuthFailed(int id);
}
