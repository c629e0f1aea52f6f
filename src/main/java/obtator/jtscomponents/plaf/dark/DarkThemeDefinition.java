/*
 * ClassicDefaults subclass whose overrides each call the classic step first and then overwrite
 * chosen keys in the same UIDefaults table. The new values come from the ColorTheme passed in, or
 * are fixed dark colours for the modern login components. Because a later put replaces an earlier
 * one, the dark value wins only while super runs before it.
 */
package obtator.jtscomponents.plaf.dark;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

import obtator.jtscomponents.plaf.ColorTheme;
import obtator.jtscomponents.plaf.classic.ClassicDefaults;

/**
 * Defaults of the dark theme: the classic defaults (title styles, borders, login icons) with the
 * fixed light colours replaced by dark ones.
 */
public class DarkThemeDefinition extends ClassicDefaults {

  @Override
  protected void initButtonDefaults(UIDefaults table, ColorTheme s) {
    super.initButtonDefaults(table, s);
    // Follows whichever ColorTheme is passed in, so each pallet's control background override
    // shows up on buttons.
    table.put("Button.background", new ColorUIResource(s.getControlBackground()));
  }

  @Override
  protected void initHotKeyPopupDefaults(UIDefaults table, ColorTheme s) {
    super.initHotKeyPopupDefaults(table, s);
    // With DarkPrimaryPallet this is (75,77,77).
    table.put("HotKeyPopup.background", new ColorUIResource(s.getToolTipBackground()));
  }

  @Override
  protected void initListItemHeaderDefaults(UIDefaults table, ColorTheme s) {
    super.initListItemHeaderDefaults(table, s);
    table.put("ListItemHeader.background", new ColorUIResource(s.getSelectionBackground()));
  }

  @Override
  protected void initSectionHeaderDefaults(UIDefaults table, ColorTheme s) {
    super.initSectionHeaderDefaults(table, s);
    // The gradient starts at the control background, so the header fades from its own fill toward
    // the gradient colour. With DarkPrimaryPallet that runs from (60,63,65) to (49,51,53).
    putPrefixedDefaults(table, "SectionHeader", new Object[] {
        ".foreground", new ColorUIResource(s.getForeground()),
        ".background", new ColorUIResource(s.getControlBackground()),
        ".gradientBegin", new ColorUIResource(s.getControlBackground()),
        ".gradientEnd", new ColorUIResource(s.getGradientColor()),
    });
  }

  @Override
  protected void initToolBarButtonDefaults(UIDefaults table, ColorTheme s) {
    super.initToolBarButtonDefaults(table, s);
    // The pallet's four-step scale, reused just below for ChartMenu.
    putPrefixedDefaults(table, "ToolBarButton", new Object[] {
        ".lightest", new ColorUIResource(s.getLightest()),
        ".lighter", new ColorUIResource(s.getLighter()),
        ".darker", new ColorUIResource(s.getDarker()),
        ".darkest", new ColorUIResource(s.getDarkest()),
    });
    // These read back the toolbar keys just stored, so they must stay after putPrefixedDefaults.
    // UIDefaults.put with a null value removes the key, so a missing toolbar colour leaves
    // ChartMenu with none.
    table.put("ChartMenu.gradientBegin", table.get("ToolBarButton.lighter"));
    table.put("ChartMenu.gradientEnd", table.get("ToolBarButton.darker"));
  }

  @Override
  protected void initModernDefaults(UIDefaults table) {
    super.initModernDefaults(table);

    // Locals shared by several keys so those components match; background and panel have the same
    // values as the dark pallet's darkGrayColor and controlBackground.
    final Color background = new Color(43, 43, 43);
    final Color panel = new Color(60, 63, 65);
    final Color text = new Color(220, 220, 220);
    final Color secondaryText = new Color(170, 170, 170);

    table.put("LoginMoreOptionPanelPaper.background", new Color(80, 50, 55));
    table.put("LoginMoreOptionPanel.background", panel);
    table.put("ModernTextFieldWaterMark.foreground", new Color(128, 128, 128));
    table.put("ModernTextField.foreground", text);
    table.put("ModernTextFieldCursor.foreground", text);
    table.put("ModernsmallButton.background", new Color(85, 88, 90));
    table.put("LoginToggleButton.background", new Color(100, 100, 100));
    table.put("LoginToggleButtonunselected.foreground", new Color(150, 150, 150));
    table.put("ModernprimaryText.foreground", text);
    table.put("ModernsecondaryText.foreground", secondaryText);
    table.put("LoginLanguageSelection.background", background);
    table.put("LoginLanguageSelectionSelected.background", new Color(45, 70, 100));
    table.put("LoginAuthenticationScreen.background", panel);
    table.put("LoginAuthenticationSMS.foreground", text);
    table.put("ModernauthenticationSmsCancelButton.background", new Color(85, 88, 90));
    table.put("ModernreadOnlyTextArea.foreground", secondaryText);
    table.put("ModernLaucherText.foreground", text);
    table.put("ModernauthenticationSmsHelp.foreground", secondaryText);
    table.put("LoginAuthenticationSMSInstruction.foreground", secondaryText);
    table.put("ModernLink.foreground", new Color(88, 157, 246));
    table.put("ModernonScreenKeyboard.background", background);
    // Translucent white built from float components with alpha 0.16, so the divider lightens
    // whatever lies beneath it.
    table.put("ModernDialogDefaultdivider.foreground", new Color(1f, 1f, 1f, 0.16f));
  }
}
