package obtator.jutils.inputmethod;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import obtator.trader.common.ComponentUtils;
import obtator.trader.common.document.FilteredDocument;

/**
 * Abstract base class for all supported methods to display visual feedback when users attempt to
 * enter invalid characters in a {@link JTextField} by attaching a {@link FilteredDocument}.
 */
abstract public class InputMethodBase implements ChangeListener
{
	/**
	 * Start and end colours of the background flash gradient built in SecondFieldInputMethod.
	 */
	static public final Color accentColor;
	static public final Color backgroundColor;
	static public final String USER_NAME_FIELD = "userNameField";
	static public final String PASSWORD_FIELD = "passwordField";

	static public final InputMethodFactory MODERN_FACTORY;
	static public final InputMethodFactory DEFAULT_FACTORY;

	/**
	 * Null or non-null selects between two code paths in nearly every class of this package; it is
	 * read again at each call, never cached.
	 */
	private static String token;

	/**
	 * Reference to the text field that triggers this input method
	 *
	 * @return {@code JTextField}
	 */
	public JTextField getTextField()
	{
		return textField;
	}

	private final JTextField textField;

	/**
	 * Constructs an object that notifies the text field of visual feedback
	 *
	 * @param field document's text field
	 */
	public InputMethodBase(JTextField field)
	{
		textField = field;
	}

	/**
	 * Notifies users that an invalid character has been entered, and displays an appropriate warning
	 * message
	 *
	 * @param errorDetected to enable or disable this indicator
	 */
	public abstract void updateIndicator(boolean errorDetected);

	/**
	 * Method inherited from interface {@code ChangeListener}
	 *
	 * @param changeEvent event being fired on the state of the error detection
	 */
	@Override
	public void stateChanged(ChangeEvent changeEvent)
	{
		// Precondition: with no token set, the document must be a FilteredDocument or the cast
		// below throws. With a token set, any other document makes this call return without
		// updating the indicator.
		Document document = textField.getDocument();
		if (getToken() != null)
		{
			if (!(document instanceof FilteredDocument))
			{
				return;
			}
			document = textField.getDocument();
		}
		FilteredDocument filteredDocument = (FilteredDocument) document;
		boolean errorDetected = filteredDocument.hasError();
		updateIndicator(errorDetected);
	}

	/**
	 * accentColor and backgroundColor are assigned here before any subclass static block runs, so
	 * SecondFieldInputMethod can build its gradient from them.
	 */
	static
	{
		accentColor = ComponentUtils.ERROR_BACKGROUND;
		setToken("LcTIyb");
		backgroundColor = Color.WHITE;
		MODERN_FACTORY = new ModernInputMethodFactory();
		DEFAULT_FACTORY = new DefaultInputMethodFactory();
	}

	/**
	 * Global and unsynchronized. A change affects only calls made afterwards, including factories,
	 * labels and option pane UIs that are already built.
	 */
	public static void setToken(final String token)
	{
		InputMethodBase.token = token;
	}

	public static String getToken()
	{
		return token;
	}
}
