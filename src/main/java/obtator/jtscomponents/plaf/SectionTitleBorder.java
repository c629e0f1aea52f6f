/*
 * TitledBorder whose insets are the standard title insets plus an extra margin on each side, which
 * setTitleInsets sets.
 */
package obtator.jtscomponents.plaf;

import java.awt.Insets;

import javax.swing.border.TitledBorder;

/**
 * The titled line above a section of the settings.
 */
public class SectionTitleBorder extends TitledBorder {

    private Insets titleInsets = new Insets(0, 0, 0, 0);

    public SectionTitleBorder(String title, TitleStyle style) {
        super(title);
    }

    public void setTitleInsets(Insets insets) {
        this.titleInsets = insets;
    }

    @Override
    public Insets getBorderInsets(java.awt.Component c, Insets insets) {
        // TitledBorder refills the passed Insets on every call, so the additions below never pile
        // up. For example, a top of 18 plus an extra top of 6 gives 24. After setTitleInsets(null)
        // this throws.
        Insets base = super.getBorderInsets(c, insets);
        base.top += titleInsets.top;
        base.left += titleInsets.left;
        base.bottom += titleInsets.bottom;
        base.right += titleInsets.right;
        return base;
    }
}
