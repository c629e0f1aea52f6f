/*
 * Declares a window that can be shown and raised as part of a group, pairing plain, Jts-suffixed
 * and internal forms of showing and bringing to front. It adds queries for state, focus,
 * always-on-top and snapping, string tags, and the backing DesktopFrame.
 */
package obtator.jclient;

import obtator.desktop.DesktopFrame;

public interface IToFrontAsGroupWindow extends LoginPlaceholder {
   void toFrontJts();

   void setVisibleJts(boolean visible);

   void setVisible(boolean visible);

   void toFront();

   int frameState();

   boolean isVisible();

   boolean isActive();

   String getTitle();

   boolean isMinimized();

   boolean onTop();

   boolean destroyed();

   void setAlwaysOnTop(boolean alwaysOnTop);

   boolean isAlwaysOnTop();

   boolean getFocusableWindowState();

   void setFocusableWindowState(boolean focusable);

   void internalSetVisible(boolean visible);

   void internalToFront();

   void setAutoRequestFocus(boolean autoRequestFocus);

   boolean isAutoRequestFocus();

   boolean groupSnapped();

   /**
    * Accepts by default; an implementation that must not act as a parent overrides this.
    */
   default boolean canBeParent() {
      return true;
   }

   String containerMarker();

   String desktopTabName();

   String windowTag();

   String windowTagSecondary();

   DesktopFrame internalFrame();
}
