/*
 * A JPanel whose buttons can be reached through ButtonContainer: index and count queries go to a
 * ButtonDelegate built on this panel, and assignMnemonics hands the panel to MnemonicMenu so those
 * buttons get distinct mnemonics.
 */
package obtator.jtscomponents;

import java.awt.LayoutManager;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public class ButtonPanel extends JPanel implements ButtonContainer
{
    private final  ButtonDelegate delegate;

    public void assignMnemonics()
    {
        MnemonicMenu.assignMnemonics(this);
    }

    public ButtonPanel(LayoutManager lm)
    {
        super(lm);
        delegate = new ButtonDelegate(this);
    }

    public ButtonPanel()
    {
        super();
        delegate = new ButtonDelegate(this);
    }

    @Override
    public AbstractButton getButtonAt(int index)
    {
        return delegate.getButtonAt(index);
    }

    @Override
    public int getButtonCount() {
        return delegate.getButtonCount();
    }
}
