package obtator.jutils;

class DialogPacker implements Runnable
{
    final MessageDialog dialog;

    DialogPacker(MessageDialog dialog)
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
