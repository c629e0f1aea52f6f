/*
 * Concrete rounded button UI whose configure and unconfigure hooks are empty, using only the base
 * class behavior.
 */
package obtator.jtscomponents.plaf.modern;

import javax.swing.JComponent;

public class LauncherModernRoundedButtonUI extends AbstractModernRoundedButtonUI
{
    @Override
    public void configureComponent(JComponent component)
    {

    }

    @Override
    public void unconfigureComponent(JComponent component)
    {

    }
}
