/*
 * Pairs a socket with the number it is known by.
 */
package obtator.jconnection;

import java.net.Socket;

/**
 * A numbered socket to a server.
 */
public interface SocketSource {

  int getId();

  Socket getSocket();
}
