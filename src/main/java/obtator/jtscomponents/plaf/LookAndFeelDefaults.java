/*
 * Fills a UIDefaults table with colour entries taken from one ColorTheme. initDefaults reads the
 * primary pallet once and passes it to each group method in a fixed order. It then puts a
 * PalletEffectProvider for this definition as the focus effect factory, and PalletMetalTheme calls
 * it from addCustomEntriesToTable. Group colours go in as ColorUIResource, so components treat
 * them as look-and-feel values. Subclasses override single group methods to change colours or add
 * keys.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * The UIDefaults a theme definition adds to the look and feel: the program's own keys, the colours
 * of the standard components, the title defaults and the focus effect. Each group has its own
 * init method, which a definition overrides to change the group.
 */
public abstract class LookAndFeelDefaults {

  /**
   * Puts every group into the table.
   */
  public void initDefaults(UIDefaults table) {
    // Read once, so every group in this pass uses the same pallet; initModernDefaults reads it
    // again on its own.
    final ColorTheme s = getColorTheme();

    initButtonDefaults(table, s);
    initComboBoxDefaults(table, s);
    initTextFieldDefaults(table, s);
    initGraphicPanelDefaults(table, s);
    initHotKeyPopupDefaults(table, s);
    initListItemHeaderDefaults(table, s);
    initMessageDialogDefaults(table, s);
    initRootPaneDefaults(table, s);
    // The title group takes a prefix, so the same keys can be put under another component name;
    // here that name is RootPane.
    initTitleDefaults(table, s, "RootPane");
    initSectionHeaderDefaults(table, s);
    initTabbedPaneDefaults(table, s);
    initToolBarButtonDefaults(table, s);
    initToolTipDefaults(table, s);
    initAdditionalDefaults(table, s);
    // Runs after initButtonDefaults, because its ModernButtonDefault.background copies the
    // Button.background entry put there.
    initModernDefaults(table);

    // Put after all groups, so it replaces any effect factory already in the table.
    table.put("FloatingFocus.effectFactory", new PalletEffectProvider(this));
  }

  /**
   * The theme colours of the current theme's primary pallet (every pallet Theme builds is a
   * ColorTheme).
   */
  protected ColorTheme getColorTheme() {
    // The cast throws ClassCastException if the primary pallet is not a ColorTheme.
    return (ColorTheme) Theme.getCurrentPrimaryPallet();
  }

  /**
   * Puts each key and value pair of defaults, with prefix put in front of the key.
   */
  protected void putPrefixedDefaults(UIDefaults table, String prefix, Object[] defaults) {
    // Entries are read as key, then value; with an odd length the last key has no value and is
    // skipped, so length 5 puts the pairs at 0-1 and 2-3.
    for (int i = 0; i + 1 < defaults.length; i += 2) {
      // The prefix is joined straight onto the key, so keys carry their own dot: "Button" and
      // ".foreground" give "Button.foreground".
      table.put(prefix + defaults[i], defaults[i + 1]);
    }
  }

  /**
   * The plain component colours, foreground and control background, shared by buttons and tabbed
   * panes.
   */
  protected void initComponentDefaults(UIDefaults table, ColorTheme s, String component) {
    putPrefixedDefaults(table, component, new Object[] {
        ".foreground", resource(s.getForeground()),
        ".background", resource(s.getControlBackground()),
    });
  }

  protected void initButtonDefaults(UIDefaults table, ColorTheme s) {
    initComponentDefaults(table, s, "Button");
  }

  protected void initComboBoxDefaults(UIDefaults table, ColorTheme s) {
    putPrefixedDefaults(table, "ComboBox", new Object[] {
        ".foreground", resource(s.getEditForeground()),
        ".background", resource(s.getEditBackground()),
    });
  }

  protected void initTextFieldDefaults(UIDefaults table, ColorTheme s) {
    // All four text components get the same four keys; PasswordField.caretForeground, for example,
    // equals the edit foreground.
    for (String component : new String[] {"TextField", "PasswordField", "TextArea", "TextPane"}) {
      putPrefixedDefaults(table, component, new Object[] {
          ".foreground", resource(s.getEditForeground()),
          ".background", resource(s.getEditBackground()),
          ".inactiveForeground", resource(s.getEditDisabledForeground()),
          ".caretForeground", resource(s.getEditForeground()),
      });
    }
  }

  protected void initGraphicPanelDefaults(UIDefaults table, ColorTheme s) {
    table.put("GraphicPanel.gradientBegin", resource(s.getControlBackground()));
    table.put("GraphicPanel.gradientEnd", resource(s.getGradientColor()));
  }

  protected void initHotKeyPopupDefaults(UIDefaults table, ColorTheme s) {
    putPrefixedDefaults(table, "HotKeyPopup", new Object[] {
        ".foreground", resource(s.getForeground()),
        ".background", resource(s.getToolTipBackground()),
    });
  }

  protected void initListItemHeaderDefaults(UIDefaults table, ColorTheme s) {
    putPrefixedDefaults(table, "ListItemHeader", new Object[] {
        ".foreground", resource(s.getSelectionForeground()),
        ".background", resource(s.getSelectionBackground()),
    });
  }

  protected void initMessageDialogDefaults(UIDefaults table, ColorTheme s) {
    table.put("MessageDialog.gradientBegin", resource(s.getControlBackground()));
    table.put("MessageDialog.gradientEnd", resource(s.getBaseColor()));
  }

  /**
   * Colours of the program's features that belong to no component group.
   */
  protected void initAdditionalDefaults(UIDefaults table, ColorTheme s) {
    table.put("Feature.disabledHighContrastBackground", resource(s.getDisabledBackground()));
    table.put("SimulatedTradingBanner.background", resource(s.getErrorColor()));
  }

  protected void initRootPaneDefaults(UIDefaults table, ColorTheme s) {
    table.put("RootPane.selectedBorderColor", resource(s.getOutlineColor()));
    table.put("RootPane.unselectedBorderColor", resource(s.getShadeColor()));
  }

  /**
   * Title bar defaults of the component named by prefix; LauncherPaint paints title bars by its
   * titleStyle.
   */
  protected void initTitleDefaults(UIDefaults table, ColorTheme s, String prefix) {
    // titleStyle is a plain string rather than a colour, and the unselected title text takes the
    // pallet's inactive foreground.
    putPrefixedDefaults(table, prefix, new Object[] {
        ".titleStyle", "classic",
        ".titleBackground", resource(s.getDarkShadow()),
        ".titleForeground", resource(s.getSelectionForeground()),
        ".unselectedTitleForeground", resource(s.getInactiveForeground()),
    });
  }

  protected void initSectionHeaderDefaults(UIDefaults table, ColorTheme s) {
    putPrefixedDefaults(table, "SectionHeader", new Object[] {
        ".foreground", resource(s.getForeground()),
        ".background", resource(s.getControlBackground()),
        ".gradientBegin", resource(s.getControlBackground()),
        ".gradientEnd", resource(s.getSelectionBackground()),
    });
  }

  protected void initTabbedPaneDefaults(UIDefaults table, ColorTheme s) {
    initComponentDefaults(table, s, "TabbedPane");
  }

  protected void initToolBarButtonDefaults(UIDefaults table, ColorTheme s) {
    putPrefixedDefaults(table, "ToolBarButton", new Object[] {
        ".lightest", resource(s.getLightest()),
        ".lighter", resource(s.getLighter()),
        ".darker", resource(s.getDarker()),
        ".darkest", resource(s.getDarkest()),
    });
  }

  protected void initToolTipDefaults(UIDefaults table, ColorTheme s) {
    putPrefixedDefaults(table, "ToolTip", new Object[] {
        ".foreground", resource(s.getForeground()),
        ".background", resource(s.getToolTipBackground()),
    });
  }

  /**
   * Keys of the modern login screen that every theme shares; a definition puts its own colours
   * after these.
   */
  protected void initModernDefaults(UIDefaults table) {
    // Values here go in as given, not through resource(), unlike the other groups.
    final ColorTheme s = getColorTheme();

    table.put("ModernButtonfocus.highlight", s.getFocusColor());
    table.put("ModernButtonoutside.border", s.getOutlineColor());
    // Copies whatever Button.background holds at this point; when called from initDefaults, that
    // is the control background initButtonDefaults has just put.
    table.put("ModernButtonDefault.background", table.getColor("Button.background"));
    table.put("ModernsecondaryButton.background", s.getControlBackground());
    table.put("ModerndisabledButton.background.fallBack", s.getDisabledColor());
    // Black at alpha 102 of 255, about 40 percent opaque; it does not follow the theme.
    table.put("ModerngrayText.foreground04", new Color(0, 0, 0, 102));
    table.put("ModernToggleButtonhoverOver.background", s.getLightControlColor());
    table.put("ModernLoginLanguageButton.border", s.getShadeColor());
    table.put("ModernlanguageButton.border", s.getShadeColor());
    table.put("ModernlanguageHoverOver.border", s.getFocusColor());
    // These two login button colours are fixed and the same in every theme.
    table.put("LoginButtonlive.background", new Color(6, 123, 196));
    table.put("LoginButtonpaper.background", new Color(176, 36, 36));
    table.put("LanguageButton.background", s.getControlBackground());
  }

  /**
   * Gives the text pane the fonts and colours of the current look and feel's text panes; a colour
   * the caller set stays.
   */
  public static void apply(JTextPane textPane) {
    textPane.setFont(UIManager.getFont("TextPane.font"));
    // A foreground that is null or a ColorUIResource came from a look and feel and is replaced; a
    // plain Color such as Color.RED set earlier stays.
    if (textPane.getForeground() == null || textPane.getForeground() instanceof ColorUIResource) {
      textPane.setForeground(UIManager.getColor("TextPane.foreground"));
    }
    // With display properties honoured, HTML or styled text renders in the font and colour just
    // set.
    textPane.putClientProperty(JTextPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
  }

  private static ColorUIResource resource(Color color) {
    // A value that is already a ColorUIResource, such as a NamedColor, goes in unchanged so it
    // keeps its name; any other colour is wrapped. A null colour makes the ColorUIResource
    // constructor throw.
    return color instanceof ColorUIResource ? (ColorUIResource) color : new ColorUIResource(color);
  }
}
