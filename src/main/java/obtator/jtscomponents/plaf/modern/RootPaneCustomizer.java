/*
 * Declares one callback that receives a root pane container to customize.
 */
package obtator.jtscomponents.plaf.modern;

import javax.swing.RootPaneContainer;

public interface RootPaneCustomizer {

	public void customize(RootPaneContainer rpc);
}
