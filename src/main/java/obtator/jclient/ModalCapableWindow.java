package obtator.jclient;

/**
 * A window that may be shown modal and may serve as the parent of a dialog.
 */
public interface ModalCapableWindow {
  boolean canBeParent();

  boolean isModal();
}
