package obtator.jutils;

import javax.swing.JDialog;

class DialogPacker implements Runnable
{
    final JDialog dialog;

    DialogPacker(JDialog dialog)
    {
        this.dialog = dialog;
    }

    public void run()
    {
        // ensure the dialog is the right size
        dialog.pack();
        // Placement happens after pack so it uses the final dialog size.
        AppSettings.placeWindow(dialog);
    }
}
