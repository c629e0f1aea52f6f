/*
 * Subclasses only say what a toggle does, through onToggle. This class keeps the shared state and
 * builds a label for each keyboard card through getLabel. On a click it flips the state, repaints
 * every label and then calls onToggle.
 */
package obtator.jclient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

import obtator.UiScale;
import trader.common.IconProvider;

/**
 * A toggle key of the on-screen keyboard shown by an icon. Every card gets its own label, and all
 * the labels share this key's state, which a click flips.
 */
abstract class ToggleKeyButton extends MouseAdapter {
    final KeyboardPanel panel;
    private final String iconKey;
    /**
     * Every label handed out is kept here, so a click on one updates them all.
     */
    private final List<JLabel> labels = new ArrayList<>();
    /**
     * Starts false; a selected key shows as an opaque label with the keyboard background.
     */
    private boolean selected;

    ToggleKeyButton(KeyboardPanel panel, String iconKey) {
        this.panel = panel;
        this.iconKey = iconKey;
    }

    JLabel getLabel() {
        // The look and feel keeps these key images as providers, unsized.
        Object icon = UIManager.get(iconKey);
        // A missing key gives a null icon and so a label without an image; any other value that is
        // not a provider must be an Icon, or the cast fails.
        JLabel label = new JLabel(icon instanceof IconProvider ? ((IconProvider) icon).getIcon(UiScale.getIconSize()) : (Icon) icon);
        label.setBackground(UIManager.getColor("ModernonScreenKeyboard.background"));
        // A label made later matches the current state instead of starting unselected.
        label.setOpaque(selected);
        label.addMouseListener(this);
        labels.add(label);
        return label;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        selected = !selected;
        for (JLabel label : labels) {
            label.setOpaque(selected);
            label.repaint();
        }
        // Called after all labels are updated, with the new state.
        onToggle(selected);
    }

    abstract void onToggle(boolean selected);
}
