/*
 * Text area UI that hooks the component into FloatingFocusManager on install and unhooks it on
 * uninstall, and picks its colours from the current theme while painting. Each update resets a
 * foreground supplied by the look and feel: read-only text gets the secondary pallet's foreground,
 * and editable text gets the UIManager's TextArea.foreground. paintBackground fills the whole
 * component. With a default background it uses the pallet's darkest colour when disabled, the
 * parent's background when read-only and the background itself when editable; a background the
 * application set is used as is.
 */
package obtator.jtscomponents.plaf;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.JTextComponent;

import mivalia.DontObfuscate;

import obtator.jtscomponents.effect.FloatingFocusManager;

public class LauncherTextAreaUI extends BasicTextAreaUI implements DontObfuscate {
    @SuppressWarnings("unused")
    public static ComponentUI createUI(JComponent x) {
        return new LauncherTextAreaUI();
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        FloatingFocusManager.installFocusListener(c);
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        FloatingFocusManager.uninstallFocusListener(c);
    }

    @Override
    public void update(Graphics g, JComponent c) {
        JTextComponent tc = (JTextComponent) c;
        // Only ColorUIResource values are replaced, so a foreground the application set is left
        // alone. The read-only colour is wrapped in ColorUIResource so later paints can still
        // replace it.
        if (tc.getForeground() instanceof ColorUIResource) {
            if (!tc.isEditable())
                tc.setForeground(new ColorUIResource(Theme.getCurrentSecondaryPallet().getForeground()));
            else
                tc.setForeground(UIManager.getColor("TextArea.foreground"));
        }
        super.update(g, c);
    }

    @Override
    protected void paintBackground(Graphics g) {
        int shape = 1;
        JTextComponent component = this.getComponent();
        if (component.getBackground() instanceof ColorUIResource) {      //if we didn't set it, use default dark or disabled
            if (!component.isEnabled()) {                               //disabled
                g.setColor(Theme.getCurrentSecondaryPallet().getDarkest()); //darkest
                shape = 0;
            } else {
                if (!component.isEditable()) {        //read only uses the parent's background
                    g.setColor(component.getParent().getBackground());
                    shape = 0;
                } else g.setColor(component.getBackground());
            }
        } else  //if background has been set, fill with it
            g.setColor(component.getBackground());
        if (shape == 0)
            g.fillRect(0, 0, component.getWidth(), component.getHeight());
        else
            g.fillRect(0, 0, component.getWidth(), component.getHeight());
    }
}
