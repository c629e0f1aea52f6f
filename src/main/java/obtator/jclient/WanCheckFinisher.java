/*
 * Run 3000 ms after a successful check; in production mode it hides the status label only if the
 * task's message is still SUCCESS, so a newer message keeps the label shown.
 */
package obtator.jclient;

import obtator.jclient.AbstractLoginDialog.WanMessage;

class WanCheckFinisher
  implements Runnable
{
  final WanCheckTask task;

  WanCheckFinisher(WanCheckTask paramWanCheckTask)
  {
    this.task = paramWanCheckTask;
  }

  @Override
  public void run() {
    boolean bool = LoginFrameBase.isProductionMode();

    if (bool ? WanCheckTask.getMessage(this.task) == WanMessage.SUCCESS : !bool)
      WanCheckTask.hideOf(this.task);
  }
}
