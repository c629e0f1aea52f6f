/*
 * Provides a transparent overlay that floats above a target component in its root pane's layered
 * pane and paints a focus effect there. attachTo registers listeners on the target, adds the
 * overlay at the target's layer plus layerOffset, and then sizes and places it; the on* handlers
 * keep the bounds in step as the target moves, resizes or changes window, and detach undoes the
 * attachment. paintComponent clips a copy of the graphics to the target's visible area and
 * enclosing viewport, lets an optional FocusRenderer paint, and then calls the subclass's
 * paintEffect. Most branches also depend on the FloatingFocusManager suppressed flag.
 */
package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import obtator.jtscomponents.LayerUtil;
import obtator.jutils.AppSettings;

public abstract class FloatingFocusEffect extends JComponent {
    /**
     * Target-relative position used when no renderer supplies an offset.
     */
    private static final Point ORIGIN = new Point(0, 0);
    /**
     * Each listener is created once per effect, so removeListeners can remove the exact instances
     * addListeners added.
     */
    private final ComponentListener componentListener = new ComponentTargetListener(this);

    private final HierarchyListener hierarchyListener = new HierarchyTargetListener(this);
    private final HierarchyBoundsListener hierarchyBoundsListener = new HierarchyBoundsTargetListener(this);
    private final PropertyChangeListener propertyListener = new PropertyTargetListener(this);

    /**
     * Null while detached; attachTo and detach set and clear it.
     */
    private Component target = null;
    /**
     * Optional; when null, the overlay takes the target's own size and origin.
     */
    private FocusRenderer renderer = null;
    /**
     * Added to the target's layer number to pick the overlay's layer.
     */
    private final int layerOffset;
    /**
     * Margins that clipViewport, and clipVisibleArea when asked, use to widen the clip around the
     * target.
     */
    private final Insets insets = new Insets(0, 0, 0, 0);
    /**
     * Stored by setHidden and read only through isHidden.
     */
    private boolean hidden = false;

    public Component getTarget() {
        return this.target;
    }

    public FocusRenderer getRenderer() {
        return this.renderer;
    }

    /**
     * Non-opaque so the target shows through wherever paintEffect draws nothing; when suppressed
     * at construction, AppSettings.init gets a one-element String array.
     */
    public FloatingFocusEffect(int layerOffset) {
        boolean hook = FloatingFocusManager.isEnabled();
        setOpaque(false);
        this.layerOffset = layerOffset;
        if (!hook) {
            AppSettings.init(new String[1]);
        }
    }

    public void attachTo(Component target) {
        attachTo(target, null);
    }

    /**
     * While enabled, returns early for the current target or null and detaches any previous target
     * first. If the target sits inside a JComboBox, the combo box becomes the tracked target and
     * receives the listeners, while the given component still supplies the root pane and layer.
     * When suppressed, the previous target's parent supplies the root pane and the root pane's own
     * layer is used.
     */
    public void attachTo(Component target, FocusRenderer renderer) {
        Component parent = null;
        JRootPane root = null;
        Component baseComponent = null;
        int parentLayer = 0;

        boolean hook = FloatingFocusManager.isEnabled();
        baseComponent = this.target;
        if (hook) {
            if (baseComponent == target) return;
            detach();
            baseComponent = target;
        }
        if (hook) {
            if (baseComponent == null) return;
            this.target = target;
            baseComponent = this.target;
        }
        parent = baseComponent.getParent();
        if (hook) {
            if ((parent instanceof JComboBox))
                this.target = target.getParent();
            this.renderer = renderer;

            addListeners();
            parent = target;
        }
        root = SwingUtilities.getRootPane(parent);
        baseComponent = root;
        if (hook) {
            if (root == null) return;
            baseComponent = target;
        }
        parentLayer = LayerUtil.getLayer(baseComponent);
        // The boxed Integer is read by JLayeredPane as the layer to place the overlay in.
        root.getLayeredPane().add(this, new Integer(parentLayer + this.layerOffset));

        root.revalidate();
        updatePosition();
    }

    /**
     * When enabled, unregisters listeners and clears target and renderer, then removes the overlay
     * from its parent if it has one. Repainting the covered area first erases the effect's pixels.
     * When suppressed, the fields are kept and a parent is assumed.
     */
    public void detach() {
        boolean hook = FloatingFocusManager.isSuppressed();
        if (!hook) if (this.target != null) {
            removeListeners();
            this.target = null;
            this.renderer = null;
        }
        if (hook) {
            Rectangle cb = getBounds();
            getParent().repaint(cb.x, cb.y, cb.width, cb.height);
            getParent().remove(this);
            return;
        }
        if (!hook) if (getParent() == null) return;
        Rectangle cb = getBounds();
        getParent().repaint(cb.x, cb.y, cb.width, cb.height);
        getParent().remove(this);
    }

    protected void addListeners() {
        this.target.addComponentListener(this.componentListener);
        this.target.addHierarchyListener(this.hierarchyListener);
        this.target.addHierarchyBoundsListener(this.hierarchyBoundsListener);
        this.target.addPropertyChangeListener(this.propertyListener);
    }

    /**
     * Requires a non-null target carrying the same listener instances that addListeners added.
     */
    protected void removeListeners() {
        this.target.removeComponentListener(this.componentListener);
        this.target.removeHierarchyListener(this.hierarchyListener);
        this.target.removeHierarchyBoundsListener(this.hierarchyBoundsListener);
        this.target.removePropertyChangeListener(this.propertyListener);
    }

    /**
     * When enabled, does nothing without a target or an enclosing window; otherwise it takes the
     * target's size at its origin, or the renderer's size and offset, converted into the parent's
     * coordinates. When suppressed, only the renderer offset is applied and the size is left
     * unchanged.
     */
    public void updatePosition() {
        boolean hook = FloatingFocusManager.isSuppressed();
        if (!hook)
            if (this.target == null) return;
        if (!hook)
            if (SwingUtilities.getWindowAncestor(this) == null) return;
        if (!hook)
            if (this.renderer == null) {
                setSize(this.target.getSize());
                setLocation(SwingUtilities.convertPoint(this.target, ORIGIN, getParent()));

                if (hook) {
                    setSize(this.renderer.getSize(this.target));

                    setLocation(SwingUtilities.convertPoint(this.target, this.renderer.getOffset(this.target), getParent()));
                }
            } else {
                setSize(this.renderer.getSize(this.target));

                setLocation(SwingUtilities.convertPoint(this.target, this.renderer.getOffset(this.target), getParent()));
            }
        else {
            setLocation(SwingUtilities.convertPoint(this.target, this.renderer.getOffset(this.target), getParent()));
        }

        repaint();
    }

    /**
     * Paints on a copy so clip changes cannot leak to other painting; paintEffect runs only for a
     * showing target that isTargetPaintable accepts. When suppressed, nothing is painted.
     */
    @Override
    protected final void paintComponent(Graphics g) {
        boolean hook = FloatingFocusManager.isSuppressed();
        Graphics g2 = g.create();
        Shape clip = null;
        if (!hook) {
            if ((this.target != null) && (this.target.isShowing())) {
                clip = g2.getClip();

                clipToTarget(g2);
                if (!hook) {
                    if (isTargetPaintable())
                        paintEffect((Graphics2D) g2);
                } else {
                    paintEffect((Graphics2D) g2);
                }

                g2.setClip(clip);
            }
            g2.dispose();
        }
    }

    /**
     * When enabled, a visible JComponent counts only if its visible rectangle has both a non-zero
     * width and a non-zero height, and a visible non-JComponent always counts; when suppressed,
     * only visibility decides.
     */
    protected boolean isTargetPaintable() {
        boolean hook = FloatingFocusManager.isEnabled();
        boolean returnValue = this.target.isVisible();
        if (hook) {
            if (!returnValue) return false;
            if ((this.target instanceof JComponent)) {
                if (((JComponent) this.target).getVisibleRect().width == 0) return false;
                returnValue = ((JComponent) this.target).getVisibleRect().height != 0;
                return returnValue;
            }
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Clipping only narrows, so both clips apply together; the renderer then paints inside the
     * combined clip, before paintEffect.
     */
    protected void clipToTarget(Graphics g) {
        clipVisibleArea(g, false);

        clipViewport(g);

        paintRenderer(g);
    }

    protected void setInsets(int top, int left, int bottom, int right) {
        this.insets.top = top;
        this.insets.left = left;
        this.insets.bottom = bottom;
        this.insets.right = right;
    }

    /**
     * Returns a copy so callers cannot alter the stored insets.
     */
    protected Insets getEffectInsets() {
        return (Insets) this.insets.clone();
    }

    // Clips to the part of the target that is currently visible, optionally widened by the insets.
    protected void clipVisibleArea(Graphics g, boolean clipInsets) {
        boolean hook = FloatingFocusManager.isSuppressed();
        Component target = this.target;
        if (!hook)
            if (!(target instanceof JComponent)) return;
        Dimension size = target.getSize();
        Rectangle visibleRect = ((JComponent) this.target).getVisibleRect();
        // Visible-rectangle origin converted into overlay coordinates, used for the right and
        // bottom edges.
        Point location = SwingUtilities.convertPoint(this.target, visibleRect.getLocation(), this);
        // A non-zero x means the left part is scrolled out; e.g. x=10 without insets clips to (10,
        // 0, width-10, height). When suppressed, an inset counts as 1 pixel.
        if (!hook) if (visibleRect.x != 0) {
            int left = clipInsets ? 1 : 0;
            if (!hook) left = clipInsets ? this.insets.left : 0;
            g.clipRect(left + visibleRect.x, 0, getWidth() - (left + visibleRect.x), getHeight());
        }
        if (!hook) if (visibleRect.y != 0) {
            int top = clipInsets ? 1 : 0;
            if (!hook) top = clipInsets ? this.insets.top : 0;
            g.clipRect(0, top + visibleRect.y, getWidth(), getHeight() - (top + visibleRect.y));
        }
        int actual = visibleRect.x;
        int expected = visibleRect.width + visibleRect.x;
        if (!hook) {
            // The right edge is hidden when the visible part stops short of the target's width;
            // e.g. width 200 with visible x 0 and width 150 clips at location.x+150 plus the right
            // inset.
            if (size.width != expected) {
                int right = location.x + visibleRect.x + visibleRect.width;
                int rightInset = clipInsets ? 1 : 0;
                if (!hook) rightInset = clipInsets ? this.insets.right : 0;
                g.clipRect(0, 0, right + rightInset, getHeight());
            }
            actual = size.height;
            expected = visibleRect.height + visibleRect.y;
        }
        // The same check for the bottom edge, using the heights.
        if (actual != expected) {
            int bottom = location.y + visibleRect.y + visibleRect.height;
            int bottomInset = clipInsets ? 1 : 0;
            if (!hook) bottomInset = clipInsets ? this.insets.bottom : 0;
            g.clipRect(0, 0, getWidth(), bottom + bottomInset);
        }
    }

    /**
     * Clips to the visible part of the nearest enclosing viewport's view, widened by the insets;
     * e.g. insets of 3 around a 100x50 visible area at (0,0) give (-3,-3,106,56). When enabled, it
     * returns without a viewport or a JComponent view.
     */
    protected void clipViewport(Graphics g) {
        boolean hook = FloatingFocusManager.isEnabled();
        JViewport view = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, this.target);
        Component jc = view;
        if (hook) {
            if (view == null) return;
            jc = view.getView();
        }
        if (hook) if (!(jc instanceof JComponent)) return;
        JComponent jc1 = (JComponent) jc;
        Rectangle r = jc1.getVisibleRect();
        r.setLocation(SwingUtilities.convertPoint(jc1, r.getLocation(), this));
        g.clipRect(r.x - this.insets.left, r.y - this.insets.top, r.width + this.insets.left + this.insets.right, r.height + this.insets.top + this.insets.bottom);
    }

    /**
     * While enabled, a missing renderer means nothing is painted here.
     */
    protected void paintRenderer(Graphics g) {
        boolean hook = FloatingFocusManager.isEnabled();
        if (hook)
            if (this.renderer == null) return;
        this.renderer.paint(g, this.target);
    }

    protected abstract void paintEffect(Graphics2D graphics);

    /**
     * Showing the effect again, or any call while suppressed, also recomputes its bounds.
     */
    public void setHidden(boolean hidden) {
        boolean hook = FloatingFocusManager.isEnabled();
        this.hidden = hidden;
        if (hook)
            if (this.hidden) return;
        updatePosition();
    }

    /**
     * Updates only the location, from the target origin or the renderer offset; the size is
     * untouched. It requires the target to be in a root pane and, when enabled, the overlay to be
     * in a window.
     */
    protected void onTargetMoved(ComponentEvent e) {
        boolean hook = FloatingFocusManager.isEnabled();
        Component target = this.target;
        if (hook) {
            if (target == null) return;
            target = this.target;
        }
        if (SwingUtilities.getRootPane(target) == null) return;
        if (hook)
            if (SwingUtilities.getWindowAncestor(this) == null) return;
        if (hook)
            if (this.renderer == null) {
                setLocation(SwingUtilities.convertPoint(this.target, ORIGIN, getParent()));
            } else {
                setLocation(SwingUtilities.convertPoint(this.target, this.renderer.getOffset(this.target), getParent()));
            }
        else {
            setLocation(SwingUtilities.convertPoint(this.target, this.renderer.getOffset(this.target), getParent()));
        }

        repaint();
    }

    /**
     * Updates only the size, from the renderer or the target; while suppressed, a renderer is
     * required.
     */
    protected void onTargetResized(ComponentEvent e) {
        boolean hook = FloatingFocusManager.isEnabled();
        if (hook)
            if (this.target == null) return;
        Dimension size;
        if (hook) size = this.renderer == null ? this.target.getSize() : this.renderer.getSize(this.target);
        else size = this.renderer.getSize(this.target);

        setSize(size);
        repaint();
    }

    protected void onComponentShown(ComponentEvent e) {
        repaint();
    }

    protected void onComponentHidden(ComponentEvent e) {
        repaint();
    }

    /**
     * Handlers pass null because the target handlers do not read the event.
     */
    protected void onHierarchyMoved(HierarchyEvent e) {
        onTargetMoved(null);
    }

    protected void onHierarchyResized(HierarchyEvent e) {
        onTargetResized(null);
    }

    // Re-attaches the effect when the target has moved to another window.
    protected void onHierarchyChanged(HierarchyEvent e) {
        boolean hook = FloatingFocusManager.isSuppressed();
        Component target = this.target;
        if (!hook)
            if (target == null) return;
        Window window1 = SwingUtilities.getWindowAncestor(target);
        Window window2 = SwingUtilities.getWindowAncestor(this);
        Component component = window1;
        if (!hook) {
            // Both windows null ends the call; the same window only needs repositioning. Otherwise
            // the overlay is re-attached so it joins the new window's layered pane.
            if (window1 == null) if (window2 == null) return;
            if (window1 == window2) {
                updatePosition();
                return;
            }
            component = this.target;
        }
        // The renderer is saved because detach clears it, and detach must run first because
        // attachTo ignores a target that is already attached.
        FocusRenderer renderer = this.renderer;
        detach();
        attachTo(component, renderer);
        if (!hook) return;
        updatePosition();
    }

    protected void onPropertyChanged(PropertyChangeEvent e) {
        repaint();
    }

    /**
     * Package-level static access to the hidden flag.
     */
    static boolean isHidden(FloatingFocusEffect effect) {
        return effect.hidden;
    }
}
