/*
 * Input method that flashes the text field on an error and shows a warning next to it, either by
 * switching a card-layout panel to its INDICATOR card or by showing a plain label. updateIndicator
 * finds that component first from the field's INDICATOR client property, then from the component
 * placed right after the field in its parent, and caches it until it is no longer displayable.
 * setIndicatorVisible lets callers show or hide the ANOTHER card without undoing an active
 * warning, and stores the request in a client property that updateIndicator reads when the error
 * clears.
 */
package obtator.jutils.inputmethod;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import obtator.jutils.ComponentFlasher;

public class SecondFieldInputMethod extends InputMethodBase
{
	private static final int SECOND_INDEX = 1;
	private static final int FIRST_INDEX = 0;
	private static final String INDICATOR_KEY = "INDICATOR";
	private static final String ANOTHER_KEY = "ANOTHER";
	private static final String NONE_KEY = "NONE";
	private static final String ANOTHER_VISIBLE_KEY = "ANOTHER_LABEL_VISIBLE";
	private static final int INDICATOR_WIDTH = 200;
	private static final int INDICATOR_GAP = 10;
	/**
	 * Colors between the error accent color and white, made once by
	 * ComponentFlasher.createGradient with INDICATOR_GAP as its third argument.
	 */
	private static final Color[] INDICATOR_COLORS;
	/**
	 * Cached results of the lookup in updateIndicator; both are looked up again once neither is
	 * displayable.
	 */
	private JPanel cardPanel;
	private JLabel indicatorLabel;

	static
	{ INDICATOR_COLORS = ComponentFlasher.createGradient(accentColor, backgroundColor, INDICATOR_GAP); }

	public SecondFieldInputMethod(JTextField textField)
	{ super(textField); }

	/**
	 * The given label becomes the ANOTHER card of a new IndicatorPanel, beside a fresh warning
	 * label and an empty card.
	 */
	public static JPanel wrapWithLabel(final JLabel component, final boolean visible)
	{
		final IndicatorPanel panel = new IndicatorPanel(component, visible, null);
		return panel;
	}

	/**
	 * Returns a warning label bound to no text field; IndicatorPanel uses it as its INDICATOR
	 * card.
	 */
	public static JLabel createIndicatorPanel(final boolean visible)
	{
		final JLabel label = createIndicatorLabel(null, visible);
		return label;
	}

	public static JLabel createIndicatorLabel(final JTextField field, final boolean visible)
	{ return new InputMethodWarningLabel(field, visible, null); }

	/**
	 * Outside a card-layout panel, this only toggles the label. Inside one, card index 1 is the
	 * INDICATOR card, which CardLayout makes visible only while it is shown. If that card is
	 * hidden, ANOTHER or NONE is shown at once; otherwise the request is only stored in
	 * ANOTHER_LABEL_VISIBLE, so the warning stays until updateIndicator clears it.
	 */
	public static void setIndicatorVisible(final JLabel indicatorLabel, final boolean visible)
	{
		final String token = getToken();
		Container parent = indicatorLabel.getParent();
		if (!(parent instanceof JPanel) || !(((JPanel) parent).getLayout() instanceof CardLayout))
		{
			indicatorLabel.setVisible(visible);
			return;
		}
		final JPanel panel = (JPanel) parent;
		final CardLayout layout = (CardLayout) panel.getLayout();
		if (!panel.getComponent(
				SECOND_INDEX).isVisible())
		{
			layout.show(panel, visible ? ANOTHER_KEY : NONE_KEY);
			indicatorLabel.putClientProperty(ANOTHER_VISIBLE_KEY, visible);
			if (token == null)
				indicatorLabel.putClientProperty(ANOTHER_VISIBLE_KEY, visible);
		} else
		{ indicatorLabel.putClientProperty(ANOTHER_VISIBLE_KEY, visible); }
		// With no token, the label's own visibility follows as well.
		if (token == null)
			indicatorLabel.setVisible(visible);
	}

	@Override
	public void updateIndicator(boolean flag)
	{
		final String token = getToken();
		// Each error report starts a new ComponentFlasher on the field, using the gradient colors,
		// 200 and 10.
		if (flag)
			new ComponentFlasher(getTextField(), INDICATOR_COLORS, INDICATOR_WIDTH, INDICATOR_GAP);
		// With no token set and a label already found, the sibling lookup is skipped and the
		// window is repacked only when the label is shown.
		if (token == null && indicatorLabel != null)
		{
			indicatorLabel.setVisible(flag);
			if (flag)
				SwingUtilities.getWindowAncestor(getTextField()).pack();
			return;
		}
		// The lookup runs only when neither cached target is still displayable, e.g. on first use
		// or after the dialog's components were disposed.
		if ((cardPanel == null || !cardPanel.isDisplayable()) && (indicatorLabel == null || !indicatorLabel.isDisplayable()))
		{
			final JLabel label = (JLabel) getTextField().getClientProperty(INDICATOR_KEY);
			if (label != null)
			{ indicatorLabel = label; } else
			{
				// Look for a card panel or a label placed right after the text field
				Container container1 = getTextField().getParent();
				if (container1 != null)
				{
					for (int i = 0; i < container1.getComponentCount(); i++)
					{
						Component component = container1.getComponent(i);
						if (component != getTextField())
						{
							continue;
						}
						// A text field in the last slot has no follower; no later component can
						// match the field, so the loop then runs out.
						if (i + 1 >= container1.getComponentCount())
						{
							continue;
						}
						component = container1.getComponent(i + 1);
						if (component instanceof JPanel && ((JPanel) component).getLayout() instanceof CardLayout)
						{
							cardPanel = (JPanel) component;
						} else if (component instanceof JLabel)
						{
							indicatorLabel = (JLabel) component;
						}
						// The search stops at the field's follower, whether or not that follower
						// is a card panel or a label.
						break;
					}
				}
			}
		}
		// A card panel takes priority over a label, and the method returns after handling it.
		if (cardPanel != null)
		{
			final CardLayout layout = (CardLayout) cardPanel.getLayout();
			if (flag)
			{
				layout.show(cardPanel, INDICATOR_KEY);
				// Only an IndicatorPanel built with its visible flag set repacks the window, so
				// the window size follows the newly shown card.
				if (cardPanel instanceof IndicatorPanel && IndicatorPanel.isActive((IndicatorPanel) cardPanel))
				{
					final Window window = SwingUtilities.getWindowAncestor(getTextField());
					if (window != null)
						window.pack();
				}
			} else
			{
				// Card 0 is the ANOTHER label, which CardLayout hides while the INDICATOR card
				// shows, so the ANOTHER_LABEL_VISIBLE value stored by setIndicatorVisible decides
				// the result: true restores ANOTHER, and false or unset shows NONE.
				final Component member0 = cardPanel.getComponent(0);
				final Boolean anotherVisible = (Boolean) ((JLabel) member0).getClientProperty(
						ANOTHER_VISIBLE_KEY);
				final String s = member0.isVisible() ? ANOTHER_KEY :
						Boolean.TRUE.equals(anotherVisible) ? ANOTHER_KEY : NONE_KEY;
				layout.show(cardPanel, s);
			}
			return;
		}
		// If no target is found, the field has no warning display and only the flash happens.
		if (indicatorLabel == null)
			return;
		indicatorLabel.setVisible(flag);
		// Only an InputMethodWarningLabel created with its visible flag repacks the window, and
		// only when it is shown; hiding never repacks.
		if (flag && indicatorLabel instanceof InputMethodWarningLabel && InputMethodWarningLabel.isActive((InputMethodWarningLabel) indicatorLabel))
		{
			final Window window1 = SwingUtilities.getWindowAncestor(getTextField());
			if (window1 != null)
				window1.pack();
		}
	}

}
