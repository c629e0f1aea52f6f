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
  public void initDefaults(UIDefaults table) {
    super.initDefaults(table);

    final ColorTheme s = getColorTheme();
    table.put("Button.background", new ColorUIResource(s.getLightControlColor()));
    table.put("Button.renderButtonOutline", Boolean.FALSE);
    table.put("ListItemHeader.background", new ColorUIResource(s.getSelectionBackground()));
    table.put("SectionHeader.gradientEnd", new ColorUIResource(s.getSelectionBackground()));
  }
}
