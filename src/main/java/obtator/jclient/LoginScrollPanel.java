/*
 * Stacks the login header above a scroll pane holding the form fields, followed by vertical glue
 * that takes any spare height. The scroll pane's height is fixed from computeScrollHeight once
 * both panels are built, and the pane is hidden when the context does not show all fields.
 */
package obtator.jclient;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import trader.common.Marker;

public class LoginScrollPanel extends JPanel implements Marker {
    private static final int SCROLL_INCREMENT = 10;
    private static final int BOTTOM_PADDING = 5;

    private LoginHeaderPanel headerPanel;
    private LoginFieldsPanel loginFields;

    /**
     * Scrollbar policies 20 and 30 are VERTICAL_SCROLLBAR_AS_NEEDED and
     * HORIZONTAL_SCROLLBAR_AS_NEEDED.
     */
    protected JScrollPane scrollPane = new JScrollPane(20, 30);

    public LoginHeaderPanel getHeaderPanel() {
        return headerPanel;
    }

    public LoginFieldsPanel getLoginFields() {
        return loginFields;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public LoginScrollPanel(LoginFrameBase context) {
        scrollPane.setOpaque(false);
        scrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_INCREMENT);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, BOTTOM_PADDING, 5));
        buildChildren(context);
    }

    protected void buildChildren(LoginFrameBase context) {
        context.updateComponent((JComponent) this);
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        headerPanel = new LoginHeaderPanel(context);
        loginFields = new LoginFieldsPanel(context);

        // The height must be computed after both child panels exist, since computeScrollHeight
        // reads their preferred sizes; the zero width leaves the width to the BoxLayout.
        scrollPane.setPreferredSize(new Dimension(0, computeScrollHeight()));
        scrollPane.setViewportView(loginFields);

        add(headerPanel);
        add(scrollPane);
        add(Box.createVerticalGlue());

        updateVisibility(context);
    }

    private void updateVisibility(LoginFrameBase context) {
        if (!context.isShowAllFields()) {
            scrollPane.setVisible(false);
        }
    }
    
    public int computeScrollHeight() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int headerHeight = getHeaderPanel().getPreferredSize().height;
        int totalHeight = headerHeight + getLoginFields().getPreferredSize().height;
        // Limit the scroll area to 85% of the screen height
        return (screenSize.height * 0.85 < totalHeight) ? (int) (screenSize.height * 0.85) - headerHeight : getLoginFields().getPreferredSize().height;
    }
}
