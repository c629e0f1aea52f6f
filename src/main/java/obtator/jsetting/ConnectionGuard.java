/*
 * Both methods allow everything: adjustURL returns its argument and checkCanConnectURL returns
 * null, so callers go on with the URL as given.
 */
package obtator.jsetting;

import java.net.URL;

import obtator.trader.common.tag.LocalizedText;

/**
 * Decides where the program may connect. The launcher lets every link through unchanged.
 */
public class ConnectionGuard {

  public URL adjustURL(URL url) {
    return url;
  }

  /** @return why the URL may not be opened, or null when it may */
  public LocalizedText checkCanConnectURL(String url) {
    return null;
  }
}
