/*
 * Runs on the Swing event thread after ReadOnlyLaunchController.setReadOnlyPending posts it. It
 * reads shouldBeReadOnly once and passes that value to listeners from a copy of the controller's
 * set, stopping after the first listener when the guard is zero.
 */
package obtator.jclient.readonly;

import java.util.HashSet;
import java.util.Set;

class ReadOnlyStateNotifier implements Runnable {
    final ReadOnlyLaunchController controller;

    ReadOnlyStateNotifier(ReadOnlyLaunchController ctrl) {
       this.controller = ctrl;
    }

    @Override
    public void run() {
       boolean isReadOnly = this.controller.shouldBeReadOnly();
       boolean unguarded = ReadOnlyLaunchUtils.getGuard() == 0;
       Set<ReadOnlyListener> listeners = new HashSet<>(ReadOnlyLaunchController.getListeners(this.controller));

       for (ReadOnlyListener listener : listeners) {
          listener.onReadOnlyChanged(isReadOnly);
          if (unguarded) {
             break;
          }
       }

    }
}
