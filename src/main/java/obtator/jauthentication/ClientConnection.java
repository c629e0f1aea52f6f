/*
 * Describes the client side of a login for the NS requests: details of its machine, software and
 * session, plus yes/no queries for optional details. It has only getters, so callers read it and
 * never change it through it.
 */
package obtator.jauthentication;

import obtator.iserver.IServerInfo;
import obtator.jclient.BeeUser;

/**
 * The client side of a login-server connection, as the NS requests describe it.
 */
public interface ClientConnection {

    HardwareInfo getHardwareInfo();

    String getClientInfo();

    IServerInfo getIServerInfo();

    boolean hasLauncherInfo();

    boolean hasMiscInfo();

    /** A production host that is mapped to paper trading. */
    boolean isProdHost();

    String getSessionId();

    boolean hasUsername();

    boolean hasUpdate();

    String getUserAgent();

    String getClientType();

    /** The BEE user the login logs in as, or null. */
    BeeUser getUserInfo();
}
