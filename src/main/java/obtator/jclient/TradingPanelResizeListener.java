/*
 * On every resize of the header panel, keeps its current width but forces its height back to the
 * fixed height, setting both size and preferred size before asking it to re-lay out its contents.
 */
package obtator.jclient;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class TradingPanelResizeListener extends ComponentAdapter {
    final LoginHeaderPanel tradingPanel;

    TradingPanelResizeListener(LoginHeaderPanel tradingPanel) {
        super();
        this.tradingPanel = tradingPanel;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        Dimension size = new Dimension(tradingPanel.getWidth(), LoginHeaderPanel.getFixedHeight(tradingPanel));
        tradingPanel.setSize(size);
        tradingPanel.setPreferredSize(size);
        tradingPanel.relayout();
    }
}
