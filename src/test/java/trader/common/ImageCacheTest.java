/*
 * Checks that a cache holding more entries than it allows drops the one with the oldest timestamp,
 * and that the icon constants give icons at a requested or default size.
 */
package trader.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.junit.jupiter.api.Test;

import obtator.trader.common.PaperConstants;

class ImageCacheTest {

  @Test
  void evictsOldEntriesUnderTheKeyTheyWereStoredBy() throws InterruptedException {
    ImageCache cache = new ImageCache(2, 2);
    for (String key : new String[] {"aNORMAL16", "bNORMAL16", "cNORMAL16"}) {
      CachedIcon entry = new CachedIcon(key, new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
      // The timestamp is the key's first character, so aNORMAL16 gets 97, the oldest, and
      // cNORMAL16 gets 99.
      CachedIcon.setTimestamp(entry, key.charAt(0));
      cache.put(key, entry);
    }
    long end = System.currentTimeMillis() + 5000;
    // Waits in 20 ms steps for up to 5 s, so eviction may finish after put returns; if the size
    // never drops, the assertion below fails.
    while (cache.size() > 2 && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    assertEquals(2, cache.size());
    assertNull(cache.get("aNORMAL16"));
    cache.clear();
  }

  @Test
  void providerSizesIconsFromItsImageResource() {
    Icon icon = PaperConstants.HELP_ICON.getIcon(24);
    assertEquals(24, icon.getIconWidth());
    assertEquals(24, icon.getIconHeight());
    assertEquals(16, PaperConstants.HELP_ICON.getIcon().getIconWidth());
    // a missing hover image falls back to the base image
    assertNotNull(PaperConstants.POPUP_BUTTON_ICONS.getRolloverIcon());
  }
}
