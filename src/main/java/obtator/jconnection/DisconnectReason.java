/*
 * Lists the causes a connection can give for dropping its socket.
 */
package obtator.jconnection;

/**
 * Why a connection drops its socket; logged with the disconnect.
 */
public enum DisconnectReason {
    DISCONNECT_BY_DESIGN,
    NEED_SSL,
    DISCONNECT_ON_BROKEN_SOCKET
}
