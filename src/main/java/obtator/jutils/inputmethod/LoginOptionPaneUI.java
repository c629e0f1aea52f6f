/*
 * Swing option pane UI for login prompts. While a token is set, it swaps the pane's text input for
 * a field built by createMessageComponent, adds a warning indicator row under that field, wraps
 * the field with a link pane when login is required, and extends the button area with message,
 * read-only and link sections. These parts are built when the basic UI calls the getMessage,
 * createMessageArea and createButtonArea overrides. The link and button callbacks write numeric
 * values into the shared optionPane, which package helpers reach through two static accessors.
 */
package obtator.jutils.inputmethod;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import obtator.jauthentication.AuthConfig;
import obtator.jauthentication.AuthDialogs;
import obtator.jclient.ConnectionConfig;
import obtator.jclient.readonly.ReadOnlyLaunchUtils;
import obtator.jsetting.JtsIniSettings;
import obtator.jtscomponents.html.HtmlButtonFactory;
import obtator.jtscomponents.html.HtmlText;
import obtator.jtscomponents.plaf.LinkPaneStyle;
import obtator.jutils.AppSettings;
import obtator.jutils.Utils;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.document.BoundedTextField;
import obtator.trader.common.tag.Tags;

/**
 * Option pane UI for authentication prompts: replaces the text input with a filtered field carrying
 * an input method indicator and adds link and read-only areas.
 */
public class LoginOptionPaneUI extends BasicOptionPaneUI 
{
	/**
	 * Column width handed to BoundedTextField.create; subclasses may return another value from
	 * getMaxWidth.
	 */
	private static final int DEFAULT_WIDTH = 20;
	protected final AuthConfig authConfig;
	/**
	 * Held in a field so the same listener object is passed to AuthDialogs.addMessageSection
	 * whenever the button area is built.
	 */
	private final ActionListener buttonListener = this::onSecondary;

	protected int getMaxWidth()
	{
		return DEFAULT_WIDTH;
	}

	protected boolean requiresLogin()
	{ return authConfig.requiresLogin(); }
	
	public LoginOptionPaneUI(final AuthConfig authConfig)
	{
		this.authConfig = authConfig;
	}
	
	@Override
	protected Object getMessage() 
	{
		Object message = super.getMessage();
		// All three conditions must hold; otherwise the basic UI's message is returned as it came.
		if (InputMethodBase.getToken() != null && message instanceof Object[] && inputComponent instanceof JTextField)
		{
			final Object[] original = (Object[]) message;
			// The copy has one extra trailing slot, which stays null until the indicator row fills
			// it; e.g. [label, input] becomes [label, input, null].
			final Object[] newMessage = Arrays.copyOf(original, original.length + 1);
			// The new field gets the default input method before placement, so when its document
			// is a FilteredDocument, error changes reach SecondFieldInputMethod.
			final BoundedTextField field = createMessageComponent();
			InputMethodBase.DEFAULT_FACTORY.install(field);
			// Only the slot holding the current input component is replaced; if no slot matches,
			// the copy is dropped and the original array is returned.
			for (int j = 0; j < newMessage.length; j++)
			{
				if (newMessage[j] != inputComponent)
				{
					continue;
				}
				// inputComponent is reassigned so later reads of it by the basic UI use the new
				// field.
				inputComponent = field;
				inputComponent.putClientProperty("IgnoreDeepBg", true);
				newMessage[j] = wrapComponent(field);
				// Passing the field makes the label register itself as the field's INDICATOR
				// client property, where SecondFieldInputMethod looks first; with the false flag,
				// showing the label does not repack the window.
				final JLabel indicator = SecondFieldInputMethod.createIndicatorLabel((JTextField) inputComponent, false);
				final JPanel indicatorHolder = new JPanel();
				indicatorHolder.setLayout(new BoxLayout(indicatorHolder, BoxLayout.X_AXIS));
				// In an X-axis box, a vertical strut has no width but is 10 pixels tall, so the
				// row keeps its height while the label is hidden.
				indicatorHolder.add(Box.createVerticalStrut(10));
				indicatorHolder.add(indicator);
				indicatorHolder.add(Box.createHorizontalGlue());
				indicatorHolder.setBorder(null);
				// Example: [label, input, null] ends as [label, wrapped field, indicator row].
				newMessage[newMessage.length - 1] = indicatorHolder;
				message = newMessage;
				break;
			}
		}
		return message;
	}
	
	/**
	 * Default field from BoundedTextField.create with 100 and the getMaxWidth value; getMessage
	 * sets IgnoreDeepBg on it again after placement.
	 */
	protected BoundedTextField createMessageComponent()
	{
		final BoundedTextField field = BoundedTextField.create(100, getMaxWidth(), false);
		field.putClientProperty("IgnoreDeepBg", true);
		return field;
	}
	
	protected JComponent wrapComponent(final JComponent component)
	{ return decorate(component); }

	/**
	 * Without the login requirement, the component is returned bare. With it, a BorderLayout
	 * wrapper puts the component north and the link pane south, each first placed in a centered
	 * FlowLayout panel when the config is centered and a token is set.
	 */
	protected JComponent decorate(final JComponent component)
	{
		if (!authConfig.requiresLogin())
		{
			return component;
		}
		JPanel wrapper = new JPanel(new BorderLayout(10, 5));
		JComponent linkPane = createLinkPane();
		JComponent south = linkPane;
		JComponent north = component;
		if (authConfig.isCentered())
		{
			JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			topPanel.add(linkPane);
			JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			mainPanel.add(component);
			if (InputMethodBase.getToken() != null)
			{
				south = topPanel;
				north = mainPanel;
			}
		}
		wrapper.add(south, BorderLayout.SOUTH);
		wrapper.add(north, BorderLayout.NORTH);
		return wrapper;
	}
	
	/**
	 * The whole message area, children included, takes the LoginAuthenticationScreen.background
	 * color from UIManager.
	 */
	@Override
	protected Container createMessageArea()
	{
		final Container message = super.createMessageArea();
		ComponentUtils.setBackgroundRecursive(message, UIManager.getColor("LoginAuthenticationScreen.background"));
		return message;
	}
	
	/**
	 * The link text is Tags.MESSAGE_LINK formatted by AppSettings and wrapped as HTML; activating
	 * the link calls onCancel.
	 */
	protected JTextPane createLinkPane()
	{
		JTextPane linkPane = HtmlButtonFactory.getInstance().createLinkPane(
				HtmlText.wrap(AppSettings.formatText(Tags.MESSAGE_LINK.getText())), this::onCancel);
		LinkPaneStyle.apply(linkPane);
		return linkPane;
	}
	
	/**
	 * Returns either the basic button panel or a vertical box holding it plus the extra sections;
	 * the box is returned only when someFlag ends true.
	 */
	@Override
	protected Container createButtonArea() 
	{
		final Container buttons = super.createButtonArea();
		final JPanel buttonPanel = (JPanel) buttons;
		buttonPanel.setBorder(null);
		
		final JPanel buttonsAndLinkPane = new JPanel();
		buttonsAndLinkPane.setLayout(new BoxLayout(buttonsAndLinkPane, BoxLayout.Y_AXIS));
		buttonsAndLinkPane.add(buttons);
		// With no token, someFlag stays the read-only setting; with a token, addReadOnlyPanel's
		// result overwrites it at the end of the block.
		boolean someFlag = authConfig.isReadOnly();
		
		if (InputMethodBase.getToken() != null)
		{
			if (someFlag)
			{
				// In read-only mode, a second-factor notice is added, and the application's
				// connection config gets refresh() and is passed to
				// JtsIniSettings.saveConnectionConfig.
				ReadOnlyLaunchUtils.addSecondFactorNotice(buttonsAndLinkPane);
				ConnectionConfig cfg = Utils.getApplication().getConnectionConfig();
				cfg.refresh();
				JtsIniSettings.saveConnectionConfig(cfg);
			} else if (authConfig.hasSpacer())
			{
				buttonsAndLinkPane.add(ComponentUtils.createMediumSpacer());
			}
			AuthDialogs.addMessageSection(buttonsAndLinkPane, authConfig, buttonListener, BorderFactory.createEmptyBorder(15, 10, 5, 10));
			// If this returns false, the box, including the message section just added, is
			// discarded and only the plain buttons are returned.
			someFlag = ReadOnlyLaunchUtils.addReadOnlyPanel(authConfig, buttonsAndLinkPane, new ConfirmRunnable(this), BorderFactory.createEmptyBorder(15, 10, 5, 10));
		}
		
		final Container result = someFlag ? buttonsAndLinkPane : buttons;
		buttonPanel.setOpaque(false);
		// The background and optional link area go onto whichever container was chosen, so a
		// discarded box never gets them.
		if (InputMethodBase.getToken() != null)
		{
			result.setBackground(UIManager.getColor("LoginAuthenticationScreen.background"));
			if (authConfig.hasLinkArea())
				addLinkArea(result);
		}
		// This replaces the static token shared by the whole package whenever a session exists,
		// and every later getToken check sees the new value.
		if (Utils.getSession() != null)
		{
			InputMethodBase.setToken("nZsoXb");
		}
		return result;
	}
	
	/**
	 * ComponentUI.update fills an opaque component with its background before painting, so copying
	 * child 1's background makes that fill match the child; with no token, this method paints
	 * nothing.
	 */
	@Override
    public void update(final Graphics graphics, final JComponent component) 
    {
		if (InputMethodBase.getToken() != null)
		{
	        if (component.getComponentCount() > 1)
	        {
	            component.setBackground(component.getComponent(1).getBackground());
	        }
	        super.update(graphics, component);
		}
    }
	
	private void addLinkArea(final Container buttons)
	{
		// Clicking this link runs CancelActionListener, which stores 2199 as the pane value.
		final JTextPane linkPane = HtmlButtonFactory.getInstance().createLinkPane(Tags.BUTTON_LINK.getText(), new CancelActionListener(this));
		LinkPaneStyle.apply(linkPane);
		// A non-opaque pane and panel let the background set in createButtonArea show through.
		linkPane.setOpaque(false);
		ReadOnlyLaunchUtils.applyFont(linkPane, linkPane.getFont());
		final JPanel linkPanel = new JPanel();
		linkPanel.setOpaque(false);
		linkPanel.add(linkPane);
		buttons.add(linkPanel);
	}

	/**
	 * The message link and the message section button both store 2099 as the pane value.
	 */
	private void onCancel(final ActionEvent event)
	{
		optionPane.setValue(2099);
	}
	
	private void onSecondary(final ActionEvent event)
	{
		optionPane.setValue(2099);
	}

	/**
	 * Static accessors for package helpers; both return the same optionPane field.
	 */
	static JOptionPane getOptionPane(final LoginOptionPaneUI ui)
	{ return ui.optionPane; }

	static JOptionPane getOptionPaneOf(final LoginOptionPaneUI ui)
	{ return ui.optionPane; }
}
