/*
 * Each constant builds a ResourceIconProvider from its resource name once, when the enum loads,
 * and getIcon delegates to that provider.
 */
package obtator.trader.common;

import javax.swing.Icon;

import trader.common.IconProvider;
import trader.common.ResourceIconProvider;

/**
 * Status icons shared by the windows.
 */
public enum CommonIcons {
  OK("ok"),
  WARNING("warning");

  private final IconProvider provider;

  CommonIcons(String name) {
    this.provider = new ResourceIconProvider(name);
  }

  public Icon getIcon() {
    return provider.getIcon();
  }
}
