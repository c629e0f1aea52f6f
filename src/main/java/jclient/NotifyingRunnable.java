package jclient;

import obtator.jutils.AppSettings;

final class NotifyingRunnable implements Runnable {
  final Runnable task;
  final Object lock;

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
      lock.notify();
    }    
  }
}
