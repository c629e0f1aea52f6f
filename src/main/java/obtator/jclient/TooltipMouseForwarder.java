/*
 * Holds one pending mouse event and dispatches it again to its source component while a Swing
 * tooltip is showing. Whether a tooltip is showing is read by reflection from ToolTipManager's
 * private tipShowing field. Any exception there or during dispatch is swallowed, so callers never
 * see one. Outside test mode, forwarding is skipped while the server context is active, when the
 * source is not a JComponent, or when it has a "Blocked" client property.
 */
package obtator.jclient;

import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

import obtator.iserver.ServerContext;

class TooltipMouseForwarder
{
  private MouseEvent pendingEvent;

  private TooltipMouseForwarder() {}

  /**
   * Outside test mode, this returns true only while the server context is not active.
   */
  private static boolean checkEnabled()
  {
    boolean bool = LoginFrameBase.isTestMode();

    ServerContext localServerContext = ServerContext.getInstance();

    boolean active = localServerContext.isActive();

    if (!bool)
    {
      active = !active;
    }
    return active;
  }

  private void setEvent(MouseEvent paramMouseEvent) {
    this.pendingEvent = paramMouseEvent;
  }

  static boolean isTooltipShowing() {
    boolean bool = LoginFrameBase.isTestMode();
    boolean showing = checkEnabled();

    if (!bool)
    {
      if (!showing) {
        return false;
      }
      // Reset to false, so a failed reflective read below reports that no tooltip is showing.
      showing = false;
    }
    try {
      // ToolTipManager keeps its visibility state in a private field
      Field localField = ToolTipManager.sharedInstance().getClass().getDeclaredField("tipShowing");

      localField.setAccessible(true);
      showing = localField.getBoolean(ToolTipManager.sharedInstance());
    }
    catch (Exception localException1)
    {
    }
    return showing;
  }

  /**
   * Does nothing when no event is pending; the event is not cleared after dispatch, so a second
   * call dispatches the same event again.
   */
  void forwardEvent() {
    boolean bool = LoginFrameBase.isTestMode();
    try
    {
      if (this.pendingEvent == null)
        return;
      if (!isTooltipShowing())
        return;
      Object localObject = ToolTipManager.sharedInstance();
      if (!bool)
      {
        if (localObject == null)
          return;
        localObject = this.pendingEvent.getSource();
        if (!(localObject instanceof JComponent))
          return;
        localObject = this.pendingEvent.getSource();
      }
      JComponent localJComponent = (JComponent)localObject;
      // A component opts out by setting its "Blocked" client property to any non-null value.
      if (!bool && localJComponent.getClientProperty("Blocked") != null)
        return;
      localJComponent.dispatchEvent(this.pendingEvent);
    }
    catch (Exception localException) {
    }
  }

  /**
   * Static access to the private setter for code outside this class.
   */
  static void setEvent(TooltipMouseForwarder paramForwarder, MouseEvent paramMouseEvent) {
    paramForwarder.setEvent(paramMouseEvent);
  }

  TooltipMouseForwarder(TooltipMouseHandler paramHandler) {
    this();
  }
}
