/*
 * Dialog base that passes its owner, a frame or another dialog, and its modality unchanged to
 * ModalCapableWindow.
 */
package obtator.jtscomponents;

import javax.swing.JDialog;
import javax.swing.JFrame;

import obtator.jclient.ModalCapableWindow;

/**
 * The program's dialogs, owned by a frame or by another dialog.
 */
public class BaseDialog extends ModalCapableWindow {

    public BaseDialog(JFrame owner, boolean modal) {
        super(owner, modal);
    }

    public BaseDialog(JDialog owner, boolean modal) {
        super(owner, modal);
    }
}
