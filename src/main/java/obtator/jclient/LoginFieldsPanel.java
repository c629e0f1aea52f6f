/*
 * Lays out the login form as a three-column GridBagLayout: a secondary-coloured label, the main
 * field, and an optional extra control such as a lookup or browse button. rowCount is shared by
 * addRow and addSpacer and sets each row's gridy, so rows appear in call order. The constructor
 * picks the font first, then buildFields adds the standard rows, a small spacer and the mode rows.
 * valuePanel, created in addModeRows, holds the server controls whose visibility follows the
 * private-WAN check box through setValueVisible.
 */
package obtator.jclient;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import obtator.feature.configure.language.LocaleManager;
import obtator.jtscomponents.plaf.modern.ModernFontSizeSelection;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.tag.CommonText;

public class LoginFieldsPanel extends JPanel {
    private static final Insets insetsWide = new Insets(5, 0, 5, 10);
    private static final Insets insetsRight = new Insets(0, 0, 0, 10);
    private static final Insets insetsVertical = new Insets(5, 0, 5, 0);
    private static final Insets insetsZero = new Insets(0, 0, 0, 0);
    private static final Insets insetsLeading = new Insets(5, 5, 5, 0);
    private static final Insets insetsLeft = new Insets(0, 5, 0, 0);
    protected final LoginFrameBase context;
    private JPanel valuePanel;
    private int rowCount;
    protected Font font;

    public LoginFieldsPanel(LoginFrameBase context) {
        this.context = context;
        applyFont();
        buildFields();
    }

    protected void applyFont() {
        font = ModernFontSizeSelection.getScaledFont(context.defaultFont(), ModernFontSizeSelection.SMALL);
    }

    /** A palette switch updates every UI: the row labels then take the new palette's colour. */
    @Override
    public void updateUI() {
        super.updateUI();
        // JPanel's constructor calls updateUI before buildFields sets the GridBagLayout, so the
        // type check skips that early call, made while the layout is still a FlowLayout.
        if (getLayout() instanceof GridBagLayout) {
            for (Component c : getComponents()) {
                // Column 0 holds the row labels, so only they are recoloured; fields and buttons
                // keep their own colours.
                if (((GridBagLayout) getLayout()).getConstraints(c).gridx == 0) {
                    c.setForeground(UIManager.getColor("ModernsecondaryText.foreground"));
                }
            }
        }
    }

    private void buildFields() {
        context.updateComponent((JComponent) this);
        setLayout(new GridBagLayout());
        GridBagConstraints gbConstraints = new GridBagConstraints();
        setBorder(BorderFactory.createEmptyBorder(LoginUiScale.pixels(ModernLoginUIConstants.Size.L), 0, 0, 0));
        JLabel keyLabel = new JLabel();
        // The rows, the small spacer and the mode rows must be added in this order, since rowCount
        // hands each one the next grid line.
        addRows(gbConstraints);
        addSpacer(ModernLoginUIConstants.Size.S);
        addModeRows(gbConstraints, keyLabel);
    }

    protected void addRows(GridBagConstraints gbConstraints) {
        this.context.getLoginFields().getDemoTypeLabel().setText(CommonText.ACCOUNT.getDisplayText());
        // Alignment 4 is SwingConstants.RIGHT, so the account label sits against its field.
        this.context.getLoginFields().getDemoTypeLabel().setHorizontalAlignment(4);
        // One empty label fills column 2 for every row without an extra control; Swing holds a
        // component in only one place, so each re-add moves it to the latest row.
        JLabel keyLabel = new JLabel();

        if (context.isDemoModeActive()) {
            addRow(context.getLoginFields().getDemoTypeLabel(), context.getLoginFields().getDemoTypeCombo(), keyLabel, gbConstraints);
            addRow(new JLabel(), context.getDemoPane(), keyLabel, gbConstraints);
        }
        addRow(context.getBeeEntryLabel(), context.getBeeUserCombo(), keyLabel, gbConstraints);
        addSpacer(ModernLoginUIConstants.Size.M);
        // The language row is added only when at least one supported locale exists, and the region
        // row only when its combo already has a selection.
        if (LocaleManager.getSupportedLocales().length != 0)
            addRow(context.getLanguageLabel(), context.getLanguageSelector(), keyLabel, gbConstraints);
        addRow(context.getNameResolutionLabel(), LoginFrameBase.cookbookComboOf(context), keyLabel, gbConstraints);
        if (context.getRegionCombo().getSelectedItem() != null)
            addRow(context.getRegionLabel(), context.getRegionCombo(), keyLabel, gbConstraints);
        addRow(context.getHostLabel(), context.getHostField(), context.getLookupButton(), gbConstraints);
        addSpacer(ModernLoginUIConstants.Size.M);
        addRow(context.getPortLabel(), context.getPortField(), keyLabel, gbConstraints);
        addRow(context.getSettingsDirLabel(), context.getSettingsDirComponent(), context.getSettingsDirButton(), gbConstraints);
        addRow(context.getTimeZoneTitle(), context.getTimeZoneCombo(), keyLabel, gbConstraints);
        context.browserPathLabel.setHorizontalAlignment(4);
        addRow(context.browserPathLabel, context.browserPathField, context.locateBrowserButton, gbConstraints);
    }


    protected void addModeRows(GridBagConstraints gbConstraints, JLabel keyLabel) {
        LoginMode loginMode = this.context.getLoginMode();
        if (this.context instanceof LoginWindow) {
            LoginWindow context = (LoginWindow) this.context;
            // The store-settings row needs a LoginWindow with remote settings enabled for the
            // current login mode; the migrate-settings row needs only a LoginWindow.
            if (context.isRemoteSettingsEnabled(loginMode)) {
                addRow(keyLabel, createPairPanel(context.getStoreSettingsCheckBox(),
                        context.getStoreSettingsTipLabel()), keyLabel, gbConstraints, true);
            }
            context.getMigrateSettingsCheckBox().setOpaque(false);
            addRow(keyLabel, createPairPanel(context.getMigrateSettingsCheckBox(),
                    context.getMigrateSettingsTipLabel()), keyLabel, gbConstraints, true);
        }
        this.context.getNoInternetBox().setOpaque(false);
        addRow(keyLabel, createPairPanel(this.context.getNoInternetBox(), this.context.getNoInternetHelp()), keyLabel, gbConstraints, true);
        this.context.getConnectPrivateWanBox().setOpaque(false);
        addRow(keyLabel, createRowPanel(this.context.getConnectPrivateWanBox(), keyLabel), keyLabel, gbConstraints, true);
        valuePanel = createPairPanel(this.context.getServerCombo(), LoginFrameBase.serverInfoLabelOf(this.context));
        addRow(keyLabel, createRowPanel(this.valuePanel, keyLabel), keyLabel, gbConstraints, true);
        // valuePanel is null until the line above runs, so setValueVisible must not be called
        // before addModeRows; here it starts matched to the check box state.
        setValueVisible(this.context.getConnectPrivateWanBox().isSelected());
        addSpacer(ModernLoginUIConstants.Size.M);
    }

    protected JPanel createRowPanel(JComponent comp, JLabel keyLabel) {
        comp.setOpaque(false);
        keyLabel.setOpaque(false);
        comp.setFont(font);
        keyLabel.setFont(font);
        return ComponentUtils.createTransparentBoxPanel(BoxLayout.X_AXIS,
                new Component[]{comp, Box.createHorizontalGlue(), keyLabel});
    }

    protected void addSpacer(ModernLoginUIConstants.Size size) {
        GridBagConstraints spacerConstraints = new GridBagConstraints();
        // The count is bumped so the next addRow takes a new grid line; the spacer's height comes
        // only from its scaled top inset.
        rowCount += 1;
        spacerConstraints.gridwidth = GridBagConstraints.REMAINDER;
        spacerConstraints.insets = new Insets(LoginUiScale.pixels(size), 0, 0, 0);
        JPanel spacerPanel = new JPanel();
        spacerPanel.setOpaque(false);
        add(spacerPanel, spacerConstraints);
    }

    protected void addRow(JComponent jlabel, JComponent field1, JComponent field2, GridBagConstraints gbConstraints) {
        addRow(jlabel, field1, field2, gbConstraints, false);
    }

    protected void addRow(JComponent jlabel, JComponent field1, JComponent field2, GridBagConstraints gbConstraints, boolean noLeftLabel) {
        jlabel.setForeground(UIManager.getColor("ModernsecondaryText.foreground"));
        jlabel.setFont(font);
        field1.setFont(font);
        field2.setFont(font);

        GridBagConstraints rowConstraints = new GridBagConstraints();
        rowCount += 1;
        // Column 0 anchors east with weightx 1, column 1 has weightx 0, and column 2 takes weightx
        // 1 with no fill, so extra width goes to the label and trailing columns rather than the
        // field column.
        rowConstraints.anchor = GridBagConstraints.EAST;
        rowConstraints.gridx = 0;
        rowConstraints.gridy = rowCount;
        rowConstraints.gridwidth = 1;
        rowConstraints.gridheight = 1;
        rowConstraints.fill = GridBagConstraints.BOTH;
        // With noLeftLabel the 5-pixel top and bottom gaps are dropped: the label cell keeps only
        // 10 pixels on the right, the field cell has none, and the trailing cell keeps a 5-pixel
        // left gap.
        rowConstraints.insets = noLeftLabel ? insetsRight : insetsWide;
        rowConstraints.weightx = 1;
        add(jlabel, rowConstraints);

        rowConstraints.anchor = GridBagConstraints.WEST;
        rowConstraints.gridx = 1;
        rowConstraints.gridy = rowCount;
        rowConstraints.fill = GridBagConstraints.BOTH;
        rowConstraints.insets = noLeftLabel ? insetsZero : insetsVertical;
        rowConstraints.gridwidth = 1;
        rowConstraints.weightx = 0;
        rowConstraints.weighty = 1;
        add(field1, rowConstraints);

        rowConstraints.anchor = GridBagConstraints.WEST;
        rowConstraints.gridx = 2;
        rowConstraints.gridy = rowCount;
        rowConstraints.fill = GridBagConstraints.NONE;
        rowConstraints.insets = noLeftLabel ? insetsLeft : insetsLeading;
        // REMAINDER ends the grid row after this third cell.
        rowConstraints.gridwidth = GridBagConstraints.REMAINDER;
        rowConstraints.weightx = 1;
        rowConstraints.weighty = 1;
        add(field2, rowConstraints);
    }


    private JPanel createPairPanel(JComponent c1, JComponent c2) {
        c1.setFont(font);
        c2.setFont(font);
        ComponentUtils.bindHeights(c1, c2);
        // A 15-pixel lead strut indents the pair and a 10-pixel strut separates the two
        // components.
        return ComponentUtils.createTransparentBoxPanel(BoxLayout.X_AXIS,
                new Component[]{Box.createHorizontalStrut(15),
                        c1,
                        Box.createHorizontalStrut(10),
                        c2});
    }

    public void setValueVisible(boolean b) {
        valuePanel.setVisible(b);
    }
}
