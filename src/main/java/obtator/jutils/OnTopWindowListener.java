/*
 * Keeps a window always on top until it is closed, hidden or turned off. Each registered window
 * gets one listener, stored as a root-pane client property for Swing windows or in a static map
 * for other windows, so setOnTop can tell whether it is already registered. Releasing a window
 * clears its on-top flag. fixTopWindows then walks the visible, non-iconified ownerless windows in
 * comparator order and reapplies each window's own on-top state down through its owned windows.
 */
package obtator.jutils;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

public class OnTopWindowListener extends WindowAdapter implements ComponentListener {
	private static final String LISTENER_KEY= "ON_TOP_WINDOW_LISTENER";
	/**
	 * Holds listeners only for windows without a root pane, and unregister removes them.
	 */
	private static final Map<Window, OnTopWindowListener> LISTENERS= new HashMap<Window, OnTopWindowListener>();

	private Window window;

	private OnTopWindowListener(Window window) {
		super();
		this.window= window;
		window.addWindowListener(this);
		window.addComponentListener(this);
		if (window instanceof RootPaneContainer) {
			((RootPaneContainer) window).getRootPane().putClientProperty(LISTENER_KEY, this);
		} else {
			LISTENERS.put(window, this);
		}
	}

	private static void setOnTop(Window window, boolean onTop) {
		OnTopWindowListener ontop= getListener(window);
		// Turning on only registers a listener, and only once. fixTopWindows runs only when
		// turning off, after any listener has been unregistered.
		if (onTop) {
			if (ontop != null) {
				return;
			}
			new OnTopWindowListener(window);
			return;
		} else {
			if (ontop != null) {
				ontop.unregister();
			}
		}
		fixTopWindows(window);
	}

	public static void setDialogOnTop(final JDialog dialog, boolean onTop) {
		// Turning off goes through release, which also clears the flag and refreshes stacking.
		// Turning on sets the flag before registering.
		if (!onTop) {
			OnTopWindowListener ontop= getListener(dialog);
			if (ontop != null) {
				ontop.release();
			}
		} else {
			dialog.setAlwaysOnTop(true);
			setOnTop(dialog, true);
		}
	}

	@Override
	public void windowClosing(WindowEvent e) {
		handleWindowEvent(e);
	}

	@Override
	public void windowClosed(WindowEvent e) {
		handleWindowEvent(e);
	}

	private void handleWindowEvent(WindowEvent e) {
		// Releases only while a listener is still registered, so a closing event followed by a
		// closed event releases once.
		OnTopWindowListener ontop= getListener(e.getWindow());
		if (ontop != null) {
			release();
		}
	}

	private void release() {
		window.setAlwaysOnTop(false);
		fixTopWindows(window);
		unregister();
	}

	private void unregister() {
		window.removeWindowListener(this);
		window.removeComponentListener(this);
		if (window instanceof RootPaneContainer) {
			((RootPaneContainer) window).getRootPane().putClientProperty(LISTENER_KEY, null);
		} else {
			LISTENERS.remove(window);
		}
	}

	@Override
	public void componentResized(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		// Hiding the window ends on-top mode, just as closing does.
		release();
	}

	private static void fixTopWindows(Window win) {
		Trace.INSTANCE.log(false, "OnTop.fixTopWindows() called for: ", win);
		Window owner = win;
		while (owner.getOwner() != null) {
			owner = owner.getOwner();
		}
		List<Window> list = Arrays.asList(Window.getOwnerlessWindows());
		// A TreeSet orders the windows with a WindowComparator built from the same list, and any
		// two windows it compares as equal keep only one entry.
		Set<Window> set= new TreeSet<Window>(new WindowComparator(list));
		set.addAll(list);
		for (Window window : set) {
			if (window.isVisible()) {
				Trace.INSTANCE.log(false, "OnTop: processing window: ", window);
				if (window instanceof Frame) {
					if (((Frame) window).getState() == Frame.ICONIFIED) {
						continue;
					}
				}
				// Stops the whole pass at the first window whose state could not be reapplied.
				if (hasTopWindowConflict(window)) {
					return;
				}
			}
		}
	}

	// Re-applies the window's always-on-top state, then does the same for its visible children.
	// Returns true if setting the state failed.
	private static boolean hasTopWindowConflict(final Window win) {
		boolean ontop= win.isAlwaysOnTop();
		try {
			// For an unfocused window, automatic focus requests are turned off around the call so
			// that reapplying the flag does not request focus, and then restored.
			boolean focus= win.isAutoRequestFocus() && !win.isFocused();
			if (focus) {
				win.setAutoRequestFocus(false);
			}
			if (win instanceof RootPaneContainer) {
				JRootPane root = ((RootPaneContainer) win).getRootPane();
				boolean dbl = root.isDoubleBuffered();
				if (dbl) {
					root.setDoubleBuffered(false);
					win.setAlwaysOnTop(ontop);
					root.setDoubleBuffered(true);
				} else {
					win.setAlwaysOnTop(ontop);
				}
			} else {
				win.setAlwaysOnTop(ontop);
			}
			if (focus) {
				win.setAutoRequestFocus(true);
			}
		} catch (Exception ex) {
			Flags.logError("setAlwaysOnTop error: " + ex, ex);
			return true;
		}
		// Child results are ignored, so a failure in one child stops neither its siblings nor the
		// outer pass.
		for (Window child : win.getOwnedWindows()) {
			if (child.isVisible()) {
				Trace.INSTANCE.log(false, "OnTop: processing child window: ", child);
				if (child instanceof Frame) {
					Frame frame = (Frame) child;
					if (frame.getState() == Frame.ICONIFIED) {
						continue;
					}
				}
				hasTopWindowConflict(child);
			}
		}
		return false;
	}

	/**
	 * Looks the listener up in the same place the constructor stored it.
	 */
	private static OnTopWindowListener getListener(Window win) {
		if (win instanceof RootPaneContainer) {
			JRootPane root= ((RootPaneContainer) win).getRootPane();
			return (OnTopWindowListener) root.getClientProperty(LISTENER_KEY);
		} else {
			return LISTENERS.get(win);
		}
	}

	static void applyOnTop(final Window win, final boolean onTop) {
		setOnTop(win, onTop);
	}
}
