/*
 * The constructor maps the modal flag to a modality type and attaches a ShownListener.
 * notifyVisible, reached through runNotifyVisible, queues a FrontWindowTask on the event thread.
 * internalToFront gives such callers JDialog's own toFront.
 */
package obtator.jclient;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A dialog that may be shown modal and may serve as the parent of a dialog. When it is first
 * shown it is raised once more, after the events of showing it.
 */
public class ModalCapableWindow extends JDialog {

  public ModalCapableWindow(Window owner, boolean modal) {
    // true gives JDialog's default modality type; false gives a modeless dialog.
    super(owner, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
    addComponentListener(new ShownListener(this));
  }

  public boolean canBeParent() {
    return true;
  }

  void internalToFront() {
    super.toFront();
  }

  private void notifyVisible() {
    SwingUtilities.invokeLater(new FrontWindowTask(this));
  }

  static void runNotifyVisible(ModalCapableWindow window) {
    window.notifyVisible();
  }
}
