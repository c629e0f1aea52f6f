/*
 * Draws one selectable row in the language popup, with a flag icon and language name on the left
 * and a selected-state mark on the right. select and deselect switch the row's background between
 * two UIManager colours and show or hide the mark. The mouse listener registered in the
 * constructor links the row to its LanguageSelector owner, and the row's locale is read through
 * the static localeOf accessor.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import obtator.trader.common.ComponentUtils;

class LanguageOption extends JPanel {
    private final String languageName;
    private final Icon flagIcon;
    private final Locale locale;
    private final JLabel selectedMark;
    final LanguageSelector owner;

    public String getLanguageName() {
        return languageName;
    }

    static Locale localeOf(LanguageOption option) {
        return option.locale;
    }

    public LanguageOption(LanguageSelector owner, String languageName, Icon flagIcon, Locale locale) {
        super();
        this.owner = owner;
        this.languageName = languageName;
        this.flagIcon = flagIcon;
        this.locale = locale;
        // The mark must exist before layoutOption runs, because layoutOption places it on the east
        // side and hides it.
        this.selectedMark = new JLabel((Icon) UIManager.get("ModernlanguageSelectedIcon"));

        layoutOption();
        addMouseListener(new LanguageOptionMouseListener(this, owner));
    }

    public void select() {
        setBackground(UIManager.getColor("LoginLanguageSelectionSelected.background"));
        selectedMark.setVisible(true);
    }

    public void deselect() {
        setBackground(UIManager.getColor("LoginLanguageSelection.background"));
        selectedMark.setVisible(false);
    }

    private void layoutOption() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setBackground(UIManager.getColor("LoginLanguageSelection.background"));

        JLabel flagLabel = new JLabel(this.flagIcon);
        flagLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 10));
        flagLabel.setOpaque(false);

        JLabel nameLabel = new JLabel(this.languageName);
        nameLabel.setForeground(UIManager.getColor("ModernprimaryText.foreground"));
        nameLabel.setOpaque(false);

        // Flag and name share one horizontal box so they stay side by side at the west edge while
        // the mark sits at the far east.
        Component middle = ComponentUtils.createTransparentBoxPanel(BoxLayout.X_AXIS,
                new Component[]{flagLabel, nameLabel});
        add(middle, BorderLayout.WEST);

        selectedMark.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, LoginUiScale.pixels(ModernLoginUIConstants.Size.L)));
        // Rows start unselected; only select makes the mark visible.
        selectedMark.setVisible(false);
        add(selectedMark, BorderLayout.EAST);
    }
}
