package jclient;

import obtator.jutils.AppSettings;

final class NotifyingRunnable implements Runnable {
  final Runnable task;
  final Object lock;
  // Guarded by lock: set before the notify, so a waiter that comes late does not wait for it.
  boolean done;

  NotifyingRunnable(Runnable op, Object monitor) {
    task = op;
    lock = monitor;
  }

  @Override
  public void run() {
    // Hands the task to the UI thread, then wakes one thread waiting on lock.
    AppSettings.runOnEdt(task);
    // notify the waiting main thread
    synchronized (lock) {
      done = true;
      lock.notify();
    }    
  }
}
