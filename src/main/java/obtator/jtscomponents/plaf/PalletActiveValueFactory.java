package obtator.jtscomponents.plaf;

import javax.swing.UIDefaults;

/**
 * Creates a new SelectionHighlightRenderer each time the value is looked up.
 */

final class PalletActiveValueFactory implements UIDefaults.ActiveValue {

  @Override
  public Object createValue(UIDefaults table) {
    // Each lookup returns a new renderer, so components never share one instance.
    return new SelectionHighlightRenderer(this);
  }
}
