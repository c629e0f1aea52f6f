/*
 * Combo model that lists every channel in declaration order, with the channel the update service
 * currently reports selected.
 */
package obtator.autoupdate;

import javax.swing.DefaultComboBoxModel;

/**
 * The channels to choose from, with the service's current channel selected.
 */
public class ChannelComboModel extends DefaultComboBoxModel<PreferredChannel> {
    private static final long serialVersionUID = 1L;

    public ChannelComboModel() {
        super(PreferredChannel.values());
        setSelectedItem(AutoUpdateState.getInstance().getPreferredChannel());
    }
}
