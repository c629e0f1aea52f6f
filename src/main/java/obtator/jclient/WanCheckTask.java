/*
 * Checks connectivity to the selected private WAN server and shows progress on the login frame's
 * server info label as CHECKING, SUCCESS or FAILURE. The constructor shows CHECKING and passes
 * itself, with a connection for the chosen server, to MiscUrls.requestWithConnection. run reads
 * the result from MiscUrls.consumeEndpointChanged. On success it schedules a WanCheckFinisher to
 * hide the label after 3000 ms; on failure it attaches a WanMouseListener to the label. The ready
 * flag drives the login button through updateLoginButtonState whenever it changes.
 */
package obtator.jclient;

import java.awt.event.MouseAdapter;

import obtator.jclient.AbstractLoginDialog.WanMessage;
import obtator.jclient.login.PrivateWanServer;
import obtator.jclient.login.PrivateWanServers;
import obtator.jutils.thread.TaskTimer;
import obtator.trader.common.url.MiscUrls;
import obtator.trader.common.url.UrlConnection;

class WanCheckTask
  implements Runnable
{
  private MouseAdapter mouseListener;
  /**
   * Set by showMessage, true only for SUCCESS, and set to true again in finish after a FAILURE.
   */
  private boolean ready;
  private WanMessage message;
  /**
   * Timer for hiding the label after SUCCESS; showMessage cancels it before any new message is
   * shown.
   */
  private TaskTimer timeout;
  final LoginFrameBase frame;

  boolean isReady()
  {
    return this.ready;
  }

  WanCheckTask(LoginFrameBase paramLoginFrameBase)
  {
    this.frame = paramLoginFrameBase;
    showMessage(WanMessage.CHECKING);
    LoginFrameBase.serverInfoLabelOf(paramLoginFrameBase).setVisible(true);

    LoginFrameBase.prepareWanCheck(paramLoginFrameBase);

    MiscUrls.consumeEndpointChanged();
    MiscUrls.resetConnection();
    PrivateWanServer locals = (PrivateWanServer)LoginFrameBase.serverComboOf(paramLoginFrameBase).getSelectedItem();

    // With nothing selected, the first entry of PrivateWanServers.SERVERS is checked.
    UrlConnection localUrlConnection = new UrlConnection(locals == null ? PrivateWanServers.SERVERS.get(0) : locals);

    MiscUrls.requestWithConnection(this, localUrlConnection, null);
  }

  @Override
  public void run()
  {
    boolean bool = LoginFrameBase.isProductionMode();
    // In production mode, a task that is no longer the frame's current validator, or whose label
    // is already hidden, returns early and leaves the label to the newer state.
    WanCheckTask current = LoginFrameBase.loginValidatorOf(this.frame);
    if (bool) {
      if (current != this) return;
      current = this;
    }
    boolean visible = LoginFrameBase.serverInfoLabelOf(current.frame).isVisible();
    if (bool) {
      if (!visible) return;
      // A true result from consumeEndpointChanged is treated as success.
      visible = MiscUrls.consumeEndpointChanged();
    }
    if (bool) {
      if (visible) {
        showMessage(WanMessage.SUCCESS);
        this.timeout = TaskTimer.schedule(3000, new WanCheckFinisher(this));
        return;
      }
      showMessage(WanMessage.FAILURE);
    }
    // Reached after FAILURE in production mode; the listener is kept in a field so cancelTimer and
    // finish can remove it later.
    LoginFrameBase.serverInfoLabelOf(this.frame).addMouseListener(this.mouseListener = new WanMouseListener(this));
  }

  /**
   * Removes the label listener. After a FAILURE outside test mode, it unticks the private WAN box,
   * disables the server combo, focuses the box and marks the task ready, which updates the login
   * button; the label is hidden in every case.
   */
  private void finish()
  {
    boolean bool = LoginFrameBase.isTestMode();

    LoginFrameBase.serverInfoLabelOf(this.frame).removeMouseListener(this.mouseListener);

    if ((bool) || (this.message != WanMessage.FAILURE))
    {
      hide();
    } else {
      LoginFrameBase.privateWanBoxOf(this.frame).setSelected(false);
      LoginFrameBase.serverComboOf(this.frame).setEnabled(false);
      LoginFrameBase.privateWanBoxOf(this.frame).requestFocus();
      setReady(true);

      hide(); }  } 
  /**
   * Cancels any timer and listener first, so a pending hide cannot act on the new message; it then
   * updates the text, tooltip, layout and icon, and sets ready only for SUCCESS.
   */
  private void showMessage(WanMessage paramWanMessage) { cancelTimer();
    this.message = paramWanMessage;

    LoginFrameBase.serverInfoLabelOf(this.frame).setText(paramWanMessage.message());
    LoginFrameBase.serverInfoLabelOf(this.frame).setToolTipText(paramWanMessage.tooltip());

    LoginFrameBase.getLayoutUpdater(this.frame).refresh();

    LoginFrameBase.serverInfoLabelOf(this.frame).setIcon(paramWanMessage.icon());

    setReady(paramWanMessage == WanMessage.SUCCESS);
  }

  /**
   * Each change immediately re-evaluates the frame's login button.
   */
  private void setReady(boolean paramBoolean) {
    this.ready = paramBoolean;
    this.frame.updateLoginButtonState();
  }

  private void hide() {
    LoginFrameBase.serverInfoLabelOf(this.frame).setVisible(false);
  }

  /**
   * Clears both references, so a later call finds nothing left to remove or cancel.
   */
  private void cancelTimer() {
    LoginFrameBase.serverInfoLabelOf(this.frame).removeMouseListener(this.mouseListener);
    this.mouseListener = null;
    TaskTimer.cancel(this.timeout);
    this.timeout = null;
  }

  /**
   * Static accessors for other classes in the package; WanCheckFinisher uses getMessage and
   * hideOf.
   */
  static void cancelTimerOf(WanCheckTask paramWanCheckTask) {
    paramWanCheckTask.cancelTimer();
  }

  static WanMessage getMessage(WanCheckTask paramWanCheckTask) {
    return paramWanCheckTask.message;
  }

  static void hideOf(WanCheckTask paramWanCheckTask) {
    paramWanCheckTask.hide();
  }

  static void finishOf(WanCheckTask paramWanCheckTask) {
    paramWanCheckTask.finish();
  }
}
