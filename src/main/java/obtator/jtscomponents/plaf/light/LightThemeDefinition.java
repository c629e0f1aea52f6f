/*
 * ClassicDefaults subclass whose three overrides each run the classic step first and then replace
 * a few keys, so the light values win.
 */
package obtator.jtscomponents.plaf.light;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

import obtator.jtscomponents.plaf.ColorTheme;
import obtator.jtscomponents.plaf.classic.ClassicDefaults;

/**
 * Defaults of the light theme: the classic defaults with flat, near-white controls.
 */
public class LightThemeDefinition extends ClassicDefaults {

  @Override
  protected void initButtonDefaults(UIDefaults table, ColorTheme s) {
    super.initButtonDefaults(table, s);
    // Fill uses the pallet's light control colour, and the outline flag is stored as false for
    // whatever button UI reads that key.
    table.put("Button.background", new ColorUIResource(s.getLightControlColor()));
    table.put("Button.renderButtonOutline", Boolean.FALSE);
  }

  @Override
  protected void initListItemHeaderDefaults(UIDefaults table, ColorTheme s) {
    super.initListItemHeaderDefaults(table, s);
    table.put("ListItemHeader.background", new ColorUIResource(s.getSelectionBackground()));
  }

  @Override
  protected void initSectionHeaderDefaults(UIDefaults table, ColorTheme s) {
    super.initSectionHeaderDefaults(table, s);
    // Only the gradient end changes; the gradient start keeps the classic value.
    table.put("SectionHeader.gradientEnd", new ColorUIResource(s.getSelectionBackground()));
  }
}
