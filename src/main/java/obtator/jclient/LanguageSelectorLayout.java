/*
 * A row layout for the language selector that reads the parent's components on every call and
 * keeps no list of its own. Preferred size adds the widths with GAP between them and takes the
 * largest height; layout sets each component at its preferred size from the left, centred
 * vertically.
 */
package obtator.jclient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the language selector's components out in a row, each at its preferred size and centred
 * vertically, with a small gap between them.
 */
class LanguageSelectorLayout implements LayoutManager {
    /**
     * Pixels between neighbouring components.
     */
    private static final int GAP = 5;
    final LanguageSelector owner;

    LanguageSelectorLayout(LanguageSelector owner) {
        this.owner = owner;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        int width = 0;
        int height = 0;
        for (Component c : parent.getComponents()) {
            Dimension d = c.getPreferredSize();
            // The gap is skipped while the running width is still zero; widths 20 and 30 give 20 +
            // 5 + 30 = 55.
            width += (width == 0 ? 0 : GAP) + d.width;
            // The tallest component sets the row height; heights 10 and 16 give 16.
            height = Math.max(height, d.height);
        }
        return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // The row does not shrink, so the minimum equals the preferred size.
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        // The space between the top and bottom insets that the components are centred in.
        int height = parent.getHeight() - insets.top - insets.bottom;
        int x = insets.left;
        for (Component c : parent.getComponents()) {
            Dimension d = c.getPreferredSize();
            // A component taller than that space gets a y above insets.top, so it overflows
            // equally at both ends.
            c.setBounds(x, insets.top + (height - d.height) / 2, d.width, d.height);
            // Widths are not clipped to the parent, so extra components run past the right edge.
            x += d.width + GAP;
        }
    }
}
