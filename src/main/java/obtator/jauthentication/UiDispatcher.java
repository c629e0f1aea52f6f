/*
 * Queues authentication UI work to run later on the Swing event thread.
 */
package obtator.jauthentication;

import javax.swing.SwingUtilities;

/**
 * Runs authentication UI work on the event thread.
 */
class UiDispatcher {

    static void dispatch(Runnable task) {
        // invokeLater returns at once and does not wait for the task.
        SwingUtilities.invokeLater(task);
    }
}
