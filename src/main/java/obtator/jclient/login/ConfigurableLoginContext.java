/*
 * Adds a setter for the cookbook mode to LoginContext; LoginSettings keeps the mode and writes it
 * to jts.ini.
 */
package obtator.jclient.login;

import obtator.trader.common.url.WebRegionMgr;

/**
 * A login context whose name-resolution mode the login window can change.
 */
public interface ConfigurableLoginContext extends LoginContext {

    void setCookbookMode(WebRegionMgr.CookbookMode mode);
}
