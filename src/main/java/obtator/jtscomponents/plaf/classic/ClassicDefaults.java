/*
 * Fills a Swing UIDefaults table for the classic look by overriding the init hooks of
 * LookAndFeelDefaults. Each override runs the base version first and then replaces or adds
 * entries, mostly fixed colors and borders, with some taken from the passed ColorTheme. Most
 * groups are written with putPrefixedDefaults as suffix and value pairs under a component prefix,
 * and the rest with direct table.put calls. initTitleDefaults picks a title-bar style from the
 * operating system, the StyleOverride system property and the desktop XP theme setting, gated by
 * the static style names of AbstractClassicTheme. It and initModernDefaults each change shared
 * static state that the other reads, so their results depend on which runs first.
 */
package obtator.jtscomponents.plaf.classic;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

import obtator.UiScale;
import obtator.jtscomponents.plaf.LookAndFeelDefaults;
import obtator.jtscomponents.plaf.ColorTheme;
import obtator.jutils.AppSettings;
import obtator.jutils.ColorUtils;
import obtator.trader.common.PaperConstants;

/**
 * The defaults which control the appearance of jtscomponents.
 */
public class ClassicDefaults extends LookAndFeelDefaults
{

	@Override
	public void initDefaults(UIDefaults table)
	{
		super.initDefaults(table);

		final ColorTheme s = getColorTheme(); 		
		// The tool-tip group is written again after the whole base pass, so its entries are the
		// last ones this method sets.
		initToolTipDefaults(table, s);
	}

	@Override
	protected void initButtonDefaults(UIDefaults table, ColorTheme s)
	{
		// Keeps the base button entries, then replaces the background and turns on outline
		// rendering.
		super.initButtonDefaults(table, s);		

		final Object[] buttonDefaults =
		{
			".background", new ColorUIResource(180, 200, 220),
		};
		
		putPrefixedDefaults(table, "Button", buttonDefaults);
		
		table.put("Button.renderButtonOutline", Boolean.TRUE);
	}


	@Override
	protected void initComboBoxDefaults(UIDefaults table, ColorTheme s)
	{
		super.initComboBoxDefaults(table, s);

		final Object[] cbDefaults =
		{
			".border", BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(102, 102, 102)),
		};

		putPrefixedDefaults(table, "ComboBox", cbDefaults);
	}

	
	@Override
	protected void initTextFieldDefaults(UIDefaults table, ColorTheme s)
	{
		super.initTextFieldDefaults(table, s);

		final Object[] tfDefaults =
		{
			".border", BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(102, 102, 102)),
		};

		putPrefixedDefaults(table, "TextField", tfDefaults);
	}

	@Override
	protected void initGraphicPanelDefaults(UIDefaults table, ColorTheme s)
	{
		super.initGraphicPanelDefaults(table, s);
		// Both ends get the same theme color, so the panel gradient is flat; with a ClassicTheme
		// as s that color is its trackColor.
		table.put("GraphicPanel.gradientBegin", s.getGradientColor());
		table.put("GraphicPanel.gradientEnd", s.getGradientColor());		
	}
	
	
	@Override
	protected void initHotKeyPopupDefaults(UIDefaults table, ColorTheme s)
	{
		super.initHotKeyPopupDefaults(table, s);
		
		final Object[] hotKeyPopupDefaults =
		{
			".foreground", s.getForeground(), 
			".background", new ColorUIResource(255, 255, 200)
		};
		
		putPrefixedDefaults(table, "HotKeyPopup", hotKeyPopupDefaults);
	}
	
	@Override
	protected void initListItemHeaderDefaults(UIDefaults table, ColorTheme s)
	{
		super.initListItemHeaderDefaults(table, s);

		final Object[] p =
		{
			".background", new Color(153,204,255),
		};

		putPrefixedDefaults(table, "ListItemHeader", p);
		
	}	
	
	@Override
	protected void initMessageDialogDefaults(UIDefaults table, ColorTheme s)
	{
		super.initMessageDialogDefaults(table, s);
		// The same base color at both ends gives the dialog a single flat color.
		table.put("MessageDialog.gradientBegin", s.getBaseColor());
		table.put("MessageDialog.gradientEnd", s.getBaseColor());
	}	

	@Override
	protected void initAdditionalDefaults(UIDefaults table, ColorTheme s)
	{
		super.initAdditionalDefaults(table, s);
	}	
	
	@Override
	protected void initRootPaneDefaults(UIDefaults table, ColorTheme s)
    {
    	super.initRootPaneDefaults(table, s);
    	table.put("RootPane.selectedBorderColor", new ColorUIResource(64, 64, 64));
    	table.put("RootPane.unselectedBorderColor", new ColorUIResource(167, 169, 172));
    }
	
	
	@Override
	protected void initTitleDefaults(UIDefaults table, ColorTheme s, String prefix)
	{
		super.initTitleDefaults(table, s, prefix);
		
		final String[] styleNames = AbstractClassicTheme.getStyleNames();
		
		final ColorUIResource titleBackground;
		final ColorUIResource titleForeground;
		final Color unselectedTitleForeground;
		final ColorUIResource titleBackgroundLight;
		final ColorUIResource unselectedTitleBackground;
		final String titleStyle;
		
		// Taken from getColorTheme() rather than from the parameter s; every style except apple
		// uses it as the unselected title foreground.
		final Color tmpForeground = getColorTheme().getInactiveForeground();
		
		// The StyleOverride system property can force a style only while style names are non-null.
		final String override = System.getProperties().getProperty("StyleOverride");
		
		// With style names non-null, each flag combines an operating-system check with the
		// override; with null, each is a plain operating-system check.
		final boolean apple = (styleNames != null) ? (AppSettings.isMac() || "apple".equals(override)) : AppSettings.isMac();
		final boolean unix = (styleNames != null) ? (AppSettings.isLinux() || AppSettings.isUnix() || "unix".equals(override)) : AppSettings.isLinux();
		// By Java precedence the && binds first, so this is Windows with an active XP desktop
		// theme, or an override of "xp_vista" on any system.
		final boolean xp = (styleNames != null)
			? (AppSettings.isWindows() && Boolean.TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive")) || "xp_vista".equals(override))
			: AppSettings.isWindows();
		
		// Branch order settles overlaps: a Mac whose override is "unix" still gets the apple
		// style, because the apple test comes first.
		if (styleNames != null && apple)
		{
			titleStyle = "apple";
			titleForeground = new ColorUIResource(Color.BLACK);
			titleBackground = new ColorUIResource(new Color(222,222,222));
			unselectedTitleBackground = null;
			unselectedTitleForeground = new ColorUIResource(Color.GRAY);
			titleBackgroundLight = null;
		}
		else if (styleNames != null && unix)
		{
			titleStyle = "unix";
			titleForeground = new ColorUIResource(Color.WHITE);
			titleBackground = new ColorUIResource(new Color(107, 138, 156));
			unselectedTitleBackground = null;
			unselectedTitleForeground = tmpForeground;
			titleBackgroundLight = null;
		}
		// without style names the apple flag decides between the xp and the classic style
		else if ((styleNames != null) ? xp : apple)
		{
			titleStyle = "xp_vista";
			titleForeground = new ColorUIResource(Color.WHITE);
			titleBackground = new ColorUIResource(new Color(0, 51, 153));
			unselectedTitleBackground = null;
			unselectedTitleForeground = tmpForeground;
			titleBackgroundLight = null;
		}
		else
		{
			// Only this fallback style sets an unselected title background and a light title
			// background; the others leave both null. Example: non-null style names on Windows
			// with no active XP theme and no override end here.
			titleStyle = "classic";
			titleForeground = new ColorUIResource(Color.WHITE);
			titleBackground = new ColorUIResource(new Color(10, 36, 106));
			unselectedTitleBackground = new ColorUIResource(new Color(129, 129, 129));
			
			unselectedTitleForeground = tmpForeground;
			titleBackgroundLight = new ColorUIResource(new Color(166, 202, 240));
		}
				
		final Object[] p =
		{
			".titleBackground", titleBackground,
			".titleBackgroundLight", titleBackgroundLight,
			".titleForeground", titleForeground,
			".unselectedTitleBackground", unselectedTitleBackground,
			".titleStyle", titleStyle,
			".unselectedTitleForeground", unselectedTitleForeground,
		};
		
		// All six entries go under the prefix passed in, so one call covers whichever
		// title-bearing component the caller names.
		putPrefixedDefaults(table, prefix, p);
		
		// Runs after the entries are written, so it affects only later calls: once AppSettings
		// flags exist, the style names become a non-null two-element array, and later title
		// defaults use the override and desktop checks.
		if (AppSettings.getFlags() != null)
			AbstractClassicTheme.setStyleNames(new String[2]);
	}	
	
	@Override
	protected void initSectionHeaderDefaults(UIDefaults table, ColorTheme s)
	{
		super.initSectionHeaderDefaults(table, s);
		
		final Object[] p =
		{
			".foreground", new ColorUIResource(Color.BLACK),
			".background", new ColorUIResource(255, 255, 255),
		};
		
		putPrefixedDefaults(table, "SectionHeader", p);
		table.put("SectionHeader.gradientBegin", new ColorUIResource(255, 255, 255));
		// The section header gradient runs from white to 0xB8CFE5, which is red 184, green 207,
		// blue 229.
		table.put("SectionHeader.gradientEnd", new ColorUIResource(0xB8CFE5));
	}	
	
	@Override
	protected void initTabbedPaneDefaults(UIDefaults table, ColorTheme s)
	{
		super.initTabbedPaneDefaults(table, s);
		
		final Object[] p =
		{
			".foreground", s.getForeground(),
		};
		
		// Only the foreground is replaced, and it is taken from the theme.
		putPrefixedDefaults(table, "TabbedPane", p);
	}
	
	@Override
	protected void initToolBarButtonDefaults(UIDefaults table, ColorTheme s)
    {
        super.initToolBarButtonDefaults(table, s);

        final Object[] p =
        {
                ".lightest", new ColorUIResource(220, 220, 220),
                ".lighter", new ColorUIResource(225, 225, 225),
                ".darker", new ColorUIResource(205, 205, 205),
                ".darkest", new ColorUIResource(175, 175, 175),
        };

        putPrefixedDefaults(table, "ToolBarButton", p);

        // Reads the two entries written just above under the ToolBarButton prefix, so it must stay
        // after that call; the chart menu gradient runs from 225 gray to 205 gray.
        table.put("ChartMenu.gradientBegin", table.get("ToolBarButton.lighter"));
        table.put("ChartMenu.gradientEnd", table.get("ToolBarButton.darker"));
    }	
	
	@Override
	protected void initToolTipDefaults(UIDefaults table, ColorTheme s)
	{
		super.initToolTipDefaults(table, s);
		
		// The background comes from the theme's tool-tip color; the border is a one-pixel line
		// outside an empty inset of 2 pixels on each side.
		putPrefixedDefaults(table, "ToolTip", new Object[]{".background", s.getToolTipBackground(),
										 ".foreground", s.getForeground(),
										 ".border", BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(new Color(99,130,191)),
								BorderFactory.createEmptyBorder(2,2,2,2))});
	}
	
	@Override
	protected void initModernDefaults(UIDefaults table)
	{
		super.initModernDefaults(table);
		
		table.put("ModernSystemblue", new Color(6, 123, 196));
		
		table.put("LoginMoreOptionPanelPaper.background", new Color(235, 217, 220));
		table.put("LoginMoreOptionPanel.background", Color.WHITE);
		
		table.put("ModernTextFieldWaterMark.foreground", new Color(153, 153, 153));
		table.put("ModernTextField.foreground", Color.BLACK);
		table.put("ModernTextFieldCursor.foreground", Color.BLACK);
		table.put("ModernsmallButton.background", new Color(204, 204, 204));
		table.put("LoginToggleButton.background", new Color(117, 117, 117));
		table.put("LoginToggleButtonunselected.foreground", new Color(136, 146, 136));
		table.put("LoginToggleButtonselected.foreground", Color.WHITE);
		
		table.put("ModernprimaryText.foreground", Color.BLACK);
		table.put("ModernsecondaryText.foreground", new Color(68, 68, 68));
		table.put("LoginLanguageSelection.background", Color.WHITE);
		
		final String[] styleNames = AbstractClassicTheme.getStyleNames();
		
		table.put("LoginLanguageSelectionSelected.background", new Color(204, 228, 243));
		table.put("ModernlanguageBottomPanel.foreground", new Color(153, 153, 153));
		// Black with alpha 42 of 255, a faint translucent color for the border.
		table.put("ModernlanguageBottomPanel.border", ColorUtils.createBorder(new Color(0, 0, 0, 42)));
		table.put("LoginAuthenticationScreen.background", new Color(238, 238, 238));
		table.put("LoginAuthenticationSMS.foreground", Color.BLACK);
		table.put("ModernauthenticationSmsCancelButton.background", new Color(204, 204, 204));
		table.put("ModernreadOnlyTextArea.foreground", new Color(102, 102, 102));
		table.put("ModernLaucherText.foreground", Color.BLACK);
		table.put("ModernauthenticationSmsHelp.foreground",new Color(102, 102, 102));
		table.put("LoginAuthenticationSMSInstruction.foreground", new Color(102, 102, 102));
		table.put("ModernLink.foreground", new Color(6, 123, 196));
		table.put("ModernonScreenKeyboard.background", Color.WHITE);
		// Black at 16 percent opacity, given as float components.
		table.put("ModernDialogDefaultdivider.foreground", new Color(0f, 0f, 0f, 0.16f));
		table.put("ModernLogindefaultLive.backgroundimage", PaperConstants.LOGIN_LIVE_BACKGROUND);
		table.put("ModernLogindefaultPaper.backgroundimage", PaperConstants.LOGIN_PAPER_BACKGROUND);
		table.put("ModernIBLogo", PaperConstants.LOGIN_LOGO);
		// Each icon is built once, at the UiScale icon size current when this method runs.
		table.put("ModernLoginusernameIcon",PaperConstants.USERNAME_ICON.getIcon(UiScale.getIconSize()));
		table.put("ModernLoginpasswordIcon", PaperConstants.PASSWORD_ICON.getIcon(UiScale.getIconSize()));
		table.put("ModernlanguageSelectedIcon", PaperConstants.LANGUAGE_SELECTED_ICON.getIcon(UiScale.getIconSize()));
		table.put("ModernMorePanelExpandIcon",  PaperConstants.EXPAND_ICON.getIcon(UiScale.getIconSize()));
		table.put("ModernMorePanelCollapseIcon",  PaperConstants.COLLAPSE_ICON.getIcon(UiScale.getIconSize()));
		table.put("ModernhelpIcon",  PaperConstants.HELP_ICON.getIcon(UiScale.getIconSize()));
		table.put("ModerninfoIcon", PaperConstants.INFO_ICON.getIcon(UiScale.getIconSize()));
		table.put("ModernreadonlyIcon", PaperConstants.READONLY_ICON.getIcon(UiScale.getIconSize()));
		table.put("ModernonScreenKeyboardunselected", PaperConstants.KEYBOARD_UNSELECTED_ICON.getIcon(UiScale.getIconSize()));
		table.put("ModernonScreenKeyboardselected", PaperConstants.KEYBOARD_SELECTED_ICON.getIcon(UiScale.getIconSize()));
		// These two are stored as given, without sizing through getIcon.
		table.put("ModernKeyboardshift", PaperConstants.KEYBOARD_SHIFT_ICON);
		table.put("ModernKeyboardspecialChar",PaperConstants.KEYBOARD_SPECIAL_CHAR_ICON);
		// The caps-lock icon is requested 4 units larger than the other icons.
		table.put("ModernLogincaplock",PaperConstants.CAPS_LOCK_ICON.getIcon(UiScale.getIconSize() + 4));
		
		// Sets the AppSettings flags to a one-element array only while style names are null;
		// initTitleDefaults checks those flags before replacing the style names, so the order of
		// the two calls matters.
		if (styleNames == null)
		{
			AppSettings.setFlags(new String[1]);
		}
	}

	
	/**
	 * Not an override: runs the base initComponentDefaults for the component, then writes four
	 * full keys, such as "Button.light" for component "Button", from the theme's light, highlight,
	 * shadow and dark-shadow colors. With an AbstractClassicTheme, these are its panel, control,
	 * secondary and primary colors.
	 */
	protected void putGradientDefaults(final UIDefaults table, final ColorTheme s, final String component)
	{
		super.initComponentDefaults(table, s, component);
		
		final Object[] defaults =
		{
			component + ".light", s.getLight(),
			component + ".highlight", s.getHighlight(),
			component + ".shadow", s.getShadow(),
			component + ".darkShadow", s.getDarkShadow(),
		};
		
		table.putDefaults(defaults);
	}
	
	
}
