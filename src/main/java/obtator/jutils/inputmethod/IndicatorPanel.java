/*
 * Card-layout panel holding three cards: the given label under ANOTHER, a fresh warning label
 * under INDICATOR, and an empty label under NONE, which SecondFieldInputMethod switches between.
 * When a token is set, the constructor shows the last card, NONE, and installs MaxSizePanelUI if
 * the visible flag is on; isActive reports that flag.
 */
package obtator.jutils.inputmethod;

import java.awt.CardLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

class IndicatorPanel extends JPanel
{
	private final boolean visibleFlag;

	private final boolean getVisibleFlag()
	{ return visibleFlag; }

	private IndicatorPanel(final JLabel component, final boolean visible)
	{
		super(new CardLayout(0, 0));
		setOpaque(false);
		visibleFlag = visible;
		add("ANOTHER", component);
		add("INDICATOR", SecondFieldInputMethod.createIndicatorPanel(visible));
		add("NONE", new JLabel());
		if (InputMethodBase.getToken() != null)
		{
			if (visible)
				setUI(new MaxSizePanelUI(this));
			final CardLayout layout = (CardLayout) getLayout();
			layout.last(this);
		}
	}

	static boolean isActive(final IndicatorPanel panel)
	{ return panel.getVisibleFlag(); }

	/**
	 * Package constructor; the marker is ignored.
	 */
	IndicatorPanel(final JLabel component, final boolean visible, final ConstructorMarker marker)
	{ this(component, visible); }

}
