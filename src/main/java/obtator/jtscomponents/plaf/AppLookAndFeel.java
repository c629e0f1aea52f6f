/*
 * Extends Metal with the program's UI delegates and with defaults that depend on the theme. When
 * the look and feel builds its defaults, initClassDefaults maps component UI keys to classes in
 * this package. initComponentDefaults then adds the focus effect factory, the list cell renderer
 * and the pallets, read from the current theme at that moment. Because the pallets are read while
 * the defaults are built, a theme change shows only when the defaults are built again.
 */
package obtator.jtscomponents.plaf;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

import mivalia.DontObfuscate;

/**
 * The program's look and feel: Metal with the current theme (set through
 * MetalLookAndFeel.setCurrentTheme, see Theme.getMetalTheme) and the program's own UI delegates.
 */
public class AppLookAndFeel extends MetalLookAndFeel implements DontObfuscate {

  @Override
  public String getName() {
    return "AppLookAndFeel";
  }

  @Override
  public String getID() {
    return "AppLookAndFeel";
  }

  @Override
  public String getDescription() {
    return "Metal with the program's themes and UI delegates";
  }

  @Override
  protected void initClassDefaults(UIDefaults table) {
    super.initClassDefaults(table);

    // The class names are built from this class's package, so the delegates must live in that
    // package; for example, ButtonUI maps to obtator.jtscomponents.plaf.LauncherRoundedButtonUI.
    final String plaf = AppLookAndFeel.class.getPackage().getName() + ".";
    table.putDefaults(new Object[] {
        "ButtonUI", plaf + "LauncherRoundedButtonUI",
        "CheckBoxUI", plaf + "LauncherCheckBoxUI",
        "RadioButtonUI", plaf + "LauncherRadioButtonUI",
        "ComboBoxUI", plaf + "LauncherComboBoxUI",
        "PasswordFieldUI", plaf + "LauncherPasswordFieldUI",
        "TextAreaUI", plaf + "LauncherTextAreaUI",
        "TextPaneUI", plaf + "LauncherTextPaneUI",
        "ToolTipUI", plaf + "LauncherToolTipUI",
    });
  }

  /**
   * Adds the focus effect, the list renderer and the pallets of the current theme. A theme
   * definition installed through PalletMetalTheme puts its own effect factory afterwards.
   */
  @Override
  protected void initComponentDefaults(UIDefaults table) {
    super.initComponentDefaults(table);

    final Theme2 theme = Theme.getTheme();
    table.put("FloatingFocus.effectFactory", new DefaultEffectProvider());
    table.put("List.cellRenderer", new PalletActiveValueFactory());
    table.putDefaults(new Object[] {
        "Button.pallet", theme.getSecondaryPallet(),
        "CheckBox.pallet", theme.getSecondaryPallet(),
        "RadioButton.pallet", theme.getSecondaryPallet(),
        "TextArea.pallet", theme.getSecondaryPallet(),
        "TextPane.pallet", theme.getSecondaryPallet(),
        "List.pallet", theme.getPrimaryPallet(),
        "ToolTip.pallet", theme.getTertiaryPallet(),
    });
  }
}
