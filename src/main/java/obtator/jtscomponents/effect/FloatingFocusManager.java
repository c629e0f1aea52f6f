/*
 * Tracks keyboard focus and moves two shared floating focus effects onto the focused component and
 * its label. One FocusListener instance is installed on components. focusGained attaches the
 * component effect to the focused component and the label effect to a showing JLabel found under
 * the labeledBy client property; focusLost detaches both. The effects are created lazily from the
 * FocusEffectFactory registered in UIManager as FloatingFocus.effectFactory. A static suppressed
 * flag, false at class load, is read through isSuppressed and isEnabled here and in the effect
 * classes to choose branches.
 */
package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import obtator.ibgconnect.ConnectionState;
import obtator.trader.common.ComponentUtils;

public class FloatingFocusManager implements FocusListener {
    public static final String SUPPRESS_FOCUS_EFFECT = "SUPPRESS_FOCUS_EFFECT";
    private static final FloatingFocusManager INSTANCE = new FloatingFocusManager();
    /**
     * Holds the same key that setRenderer and getRenderer spell out as a literal.
     */
    private static final String RENDERER_KEY = "FLOATING_FOCUS_RENDERER";
    /**
     * Each effect is shared by all components; it is null until first needed and again after
     * removeEffects.
     */
    private static FloatingFocusEffect componentEffect;
    private static FloatingFocusEffect labelEffect;
    private static boolean suppressed;

    static {
        setSuppressed(false);
    }

    public static void setSuppressed(boolean b) {
        suppressed = b;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    public static boolean isEnabled() {
        return !isSuppressed();
    }

    /**
     * The UIManager entry must hold a FocusEffectFactory; when suppressed, the current value,
     * possibly null, is returned.
     */
    private static FloatingFocusEffect getComponentEffect() {
        boolean hook = isSuppressed();
        if (!hook)
            if (componentEffect == null) {
                componentEffect = ((FocusEffectFactory) UIManager.get("FloatingFocus.effectFactory")).getEffect();
            }
        return componentEffect;
    }

    private static FloatingFocusEffect getLabelEffect() {
        boolean hook = isSuppressed();
        if (!hook)
            if (labelEffect == null) {
                labelEffect = ((FocusEffectFactory) UIManager.get("FloatingFocus.effectFactory")).getEffect();
            }
        return labelEffect;
    }

    public Component getComponent() {
        return getComponentEffect().getTarget();
    }

    /**
     * Passing true hides both effects, and either effect is created if it is missing.
     */
    public static void setEffectsVisible(boolean hide) {
        getComponentEffect().setHidden(hide);
        getLabelEffect().setHidden(hide);
    }

    private FloatingFocusManager() {
    }

    /**
     * Both install and uninstall use getInstance, so removal targets the instance that was added.
     */
    public static void installFocusListener(Component component) {
        ComponentUtils.addFocusListenerOnce(component, getInstance());
    }

    public static void uninstallFocusListener(Component component) {
        component.removeFocusListener(getInstance());
    }

    public static void refresh() {
        FloatingFocusManager.getInstance().updatePositions();
    }

    /**
     * Returns null when ConnectionState reports focus tracking as disabled.
     */
    @Deprecated
    public static FloatingFocusManager getInstance() {
        boolean hook = ConnectionState.isFocusTrackingDisabled();
        if (!hook) return INSTANCE;
        return null;
    }

    /**
     * When enabled, detaches and clears both effects so that the next use creates fresh ones; when
     * suppressed, it detaches the component effect and clears only the label effect.
     */
    public static void removeEffects() {
        boolean hook = isSuppressed();
        FloatingFocusEffect effect = componentEffect;
        if (!hook) {
            if (componentEffect != null) {
                getComponentEffect().detach();
                componentEffect = null;
            }
            if (labelEffect == null) return;
            effect = getLabelEffect();
        }
        effect.detach();
        labelEffect = null;
    }

    /**
     * Stores the renderer as a client property; non-JComponents are skipped while enabled.
     */
    public static void setRenderer(Component component, FocusRenderer renderer) {
        boolean hook = isSuppressed();
        if (!hook)
            if (!(component instanceof JComponent)) return;
        ((JComponent) component).putClientProperty("FLOATING_FOCUS_RENDERER", renderer);
    }

    /**
     * Applies the renderer depth-first to the whole subtree; when suppressed, only the first child
     * at each level is visited.
     */
    public static void setRendererRecursive(Component component, FocusRenderer renderer) {
        boolean hook = isSuppressed();
        setRenderer(component, renderer);
        if (!hook)
            if (!(component instanceof Container)) return;
        Component[] children = ((Container) component).getComponents();
        for (Component child : children) {
            setRendererRecursive(child, renderer);
            if (hook)
                return;
        }

    }

    /**
     * Returns null when the property is absent or is not a FocusRenderer; when suppressed, the
     * component itself is cast.
     */
    public static FocusRenderer getRenderer(Component c) {
        boolean hook = isSuppressed();
        Object prop = c;
        if (!hook)
            prop = c instanceof JComponent ? ((JComponent) c).getClientProperty("FLOATING_FOCUS_RENDERER") : null;
        if (!hook)
            if (!(prop instanceof FocusRenderer)) return null;
        return (FocusRenderer) prop;
    }

    /**
     * Non-editable text components get no effect. A showing target gets the component effect with
     * its own renderer. A showing JLabel linked through labeledBy, which JLabel.setLabelFor sets,
     * gets the label effect. When suppressed, only text components reach the label step, and the
     * label's showing state is not checked.
     */
    @Override
    public void focusGained(FocusEvent e) {
        boolean hook = isSuppressed();
        Component target = e.getComponent();
        boolean isTextComponent = target instanceof JTextComponent;
        if (!hook) {
            if (isTextComponent) {
                JTextComponent textComp = (JTextComponent) target;
                if (!textComp.isEditable()) return;
            }
            if (target.isShowing()) getComponentEffect().attachTo(target, getRenderer(target));
            if (!(target instanceof JComponent)) return;
        } else if (!isTextComponent) {
            return;
        }
        Object prop = ((JComponent) target).getClientProperty("labeledBy");
        boolean setLabelFlag = prop instanceof JLabel;
        if (!hook) {
            if (!setLabelFlag) return;
            setLabelFlag = ((JLabel) prop).isShowing();
        }
        if (setLabelFlag) getLabelEffect().attachTo((JLabel) prop);
    }

    /**
     * Detaches both effects, creating them first if they do not exist yet.
     */
    @Override
    public void focusLost(FocusEvent e) {
        getComponentEffect().detach();
        getLabelEffect().detach();
    }

    /**
     * Reached through refresh when layout changes need both overlays realigned.
     */
    private void updatePositions() {
        getComponentEffect().updatePosition();
        getLabelEffect().updatePosition();
    }
}
