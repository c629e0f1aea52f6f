/*
 * One shared tooltip UI that runs UiScale.applyToolTip on the tooltip whenever its preferred size
 * is requested, so the scaling is applied before the superclass measures it.
 */
package obtator.jtscomponents.plaf;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalToolTipUI;

import mivalia.DontObfuscate;

import obtator.UiScale;

public class LauncherToolTipUI extends MetalToolTipUI implements DontObfuscate {
    private static final LauncherToolTipUI INSTANCE = new LauncherToolTipUI();

    @SuppressWarnings("unused")
    public static ComponentUI createUI(JComponent c) {
        return INSTANCE;
    }

    /**
     * Components that are not a JToolTip are ignored.
     */
    public static void updateToolTip(JComponent c) {
        if (c instanceof JToolTip) {
            UiScale.applyToolTip((JToolTip) c);
        }
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        updateToolTip(c);
        return super.getPreferredSize(c);
    }
}
