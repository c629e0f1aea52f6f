package obtator.trader.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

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

    public LocalizedText getTag() {
        return this.tag;
    }

    public JButton createButton() {
        return new JButton(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        perform(event);
    }

    public abstract void perform(ActionEvent event);
}
