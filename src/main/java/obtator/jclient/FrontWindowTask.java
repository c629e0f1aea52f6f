/*
 * A Runnable that brings the owning window to the front by calling its internalToFront method.
 */
package obtator.jclient;

class FrontWindowTask
  implements Runnable
{
  final ModalCapableWindow owner;

  FrontWindowTask(ModalCapableWindow paramModalCapableWindow)
  {
    this.owner = paramModalCapableWindow;
  }

  @Override
  public void run() {
    this.owner.internalToFront();
  }
}
