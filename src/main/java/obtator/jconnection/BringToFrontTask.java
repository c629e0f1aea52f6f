/*
 * Raises the given competition dialog above other windows when run.
 */
package obtator.jconnection;

class BringToFrontTask implements Runnable {
    final CompetitionDialog dialog;

    BringToFrontTask(CompetitionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.toFront();
    }
}
