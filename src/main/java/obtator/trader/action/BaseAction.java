package obtator.trader.action;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import obtator.jtscomponents.plaf.modern.ModernUIUtils;
import obtator.trader.common.tag.LocalizedText;

/**
 * An action labelled by a localized text; subclasses do their work in perform.
 */
public abstract class BaseAction extends AbstractAction {

    private final LocalizedText tag;

    protected BaseAction(LocalizedText tag) {
        super(tag.getText());
        this.tag = tag;
    }

    /** An action labelled by a text that is already localized; it has no tag. */
    protected BaseAction(String text) {
        super(text);
        this.tag = null;
    }

    public LocalizedText getTag() {
        return this.tag;
    }

    public JButton createButton() {
        return new JButton(this);
    }

    /**
     * A button in the given font that the modern look paints in the given style.
     */
    public JButton createStyledButton(Font font, ModernUIUtils.ButtonStyle style) {
        JButton button = createButton();
        button.setFont(font);
        button.putClientProperty(ModernUIUtils.buttonStyleKey, style);
        return button;
    }

    /**
     * A label showing the action's text that performs the action when clicked.
     */
    public JLabel createLabel() {
        JLabel label = new JLabel((String) getValue(NAME), SwingConstants.CENTER);
        label.addMouseListener(new LabelClickListener(this));
        return label;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        perform(event);
    }

    public abstract void perform(ActionEvent event);

    private static class LabelClickListener extends MouseAdapter {
        private final BaseAction action;

        LabelClickListener(BaseAction action) {
            this.action = action;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            this.action.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
        }
    }
}
