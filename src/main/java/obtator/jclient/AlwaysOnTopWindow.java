package obtator.jclient;

/**
 * A window that stays on top of the others; it keeps its place as a dialog parent.
 */
public interface AlwaysOnTopWindow {
}
