/*
 * Loads a named PNG and its hover and selected variants as class resources, and derives scaled,
 * dimmed and disabled forms from the base image. Images are cached under keys of type IMAGE and
 * size 0, and icons under the provider name with NORMAL or DIMMED and their size, so each is built
 * on its first request only. Disabled, rollover and pressed icons are made anew on every call.
 */
package trader.common;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.function.Supplier;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons loaded from the PNG images beside this class (icons/NAME.png). The hover and
 * selected variants are NAME_hover and NAME_selected; a missing variant falls back to
 * the base image. Images and icons are kept in the shared image cache. These icons have no
 * alternate set, so a provider is its own alternate.
 */
public class ResourceIconProvider extends AbstractIconProvider {

  private static final float DIMMED_ALPHA = 0.5f;

  private final String name;

  public ResourceIconProvider(String name) {
    this.name = name;
  }

  private Image load(String variant) {
    // The key joins the name and the variant, so the base, hover and selected images get separate
    // entries.
    final String key = buildKey(name + variant, IJtsImage.IconType.IMAGE, 0);
    CachedIcon entry = getCache().get(key);
    if (entry == null) {
      final URL url = ResourceIconProvider.class.getResource("icons/" + name + variant + ".png");
      if (url == null) {
        // A missing variant returns the base image without caching it under the variant key, so
        // the resource lookup repeats on each call. A missing base image throws, and every getter
        // fails with it.
        if (!variant.isEmpty()) {
          return getImage();
        }
        throw new IllegalStateException("No image resource for " + name);
      }
      entry = new CachedIcon(key, new ImageIcon(url).getImage());
      getCache().put(key, entry);
    }
    return entry.getImage();
  }

  private Icon icon(IJtsImage.IconType type, int size, Supplier<Image> image) {
    final String key = buildKey(name, type, size);
    CachedIcon entry = getCache().get(key);
    // The supplier runs only on a cache miss, so the dimmed image, for example, is drawn once per
    // name.
    if (entry == null) {
      entry = new CachedIcon(key, new ImageIcon(image.get()));
      getCache().put(key, entry);
    }
    return entry.getIcon();
  }

  @Override
  public Image getImage() {
    return load("");
  }

  @Override
  public Image getImage(int size) {
    return scaleImage(size, getImage());
  }

  @Override
  public Image getDimmedImage() {
    final Image image = getImage();
    final BufferedImage dimmed =
        new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
    final Graphics2D g = dimmed.createGraphics();
    // Drawing over a transparent ARGB buffer at alpha 0.5 halves the opacity of each pixel.
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, DIMMED_ALPHA));
    g.drawImage(image, 0, 0, null);
    g.dispose();
    return dimmed;
  }

  @Override
  public Icon getDimmedIcon() {
    return icon(IJtsImage.IconType.DIMMED, 0, this::getDimmedImage);
  }

  @Override
  public Icon getIcon() {
    return icon(IJtsImage.IconType.NORMAL, 0, this::getImage);
  }

  @Override
  public Icon getIcon(int size) {
    // The size is part of the key, so sizes 16 and 32 get separate icons, while getIcon() uses
    // size 0 for the unscaled image.
    return icon(IJtsImage.IconType.NORMAL, size, () -> getImage(size));
  }

  @Override
  public Icon getDisabledIcon() {
    return new ImageIcon(GrayFilter.createDisabledImage(getImage()));
  }

  @Override
  public Image getDisabledImage(int size) {
    return GrayFilter.createDisabledImage(getImage(size));
  }

  @Override
  public Image getHoverImage() {
    return load("_hover");
  }

  @Override
  public Image getSelectedImage() {
    return load("_selected");
  }

  @Override
  public Icon getRolloverIcon() {
    return new ImageIcon(getHoverImage());
  }

  @Override
  public Icon getPressedIcon() {
    return new ImageIcon(getSelectedImage());
  }

  @Override
  public IconProvider getAlternate() {
    return this;
  }

  /**
   * The image scaled to the fraction of size, e.g. size 32 and fraction 0.5 give width 16.
   */
  @Override
  public Image getScaledImage(int size, float initialScaleFraction) {
    // Math.round takes the nearest int, so for example 24 × 0.3 = 7.2 becomes 7.
    return scaleImage(Math.round(size * initialScaleFraction), getImage());
  }
}
