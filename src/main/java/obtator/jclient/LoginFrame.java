/*
 * Gives helper classes a login window's frame helper and tells them whether the window was opened
 * to be shown once.
 */
package obtator.jclient;

import obtator.trader.common.FrameHelper;

/**
 * A login window as its helpers see it.
 */
public interface LoginFrame {

   FrameHelper getFrameHelper();

   /** True when the window was opened to be shown once. */
   boolean isVisibleOnce();
}
