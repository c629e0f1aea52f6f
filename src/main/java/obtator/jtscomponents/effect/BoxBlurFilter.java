/*
 * Applies a separable box blur to a BufferedImage as a standard image operation. filter copies the
 * source into an int ARGB array, then runs blurPixels twice per iteration: once with the
 * horizontal radius and once with the vertical radius. Each pass writes its result transposed, so
 * the second pass blurs columns and restores the original orientation. getPixels and setPixels
 * move pixels in and out through the raster for the packed-int RGB and ARGB image types, and
 * through getRGB/setRGB otherwise. Several branches read the FloatingFocusManager suppressed flag
 * afresh on each call.
 */
package obtator.jtscomponents.effect;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

public class BoxBlurFilter implements BufferedImageOp {


    /**
     * Number of horizontal-plus-vertical pass pairs; with zero, the source pixels are copied to
     * dest unchanged.
     */
    private int iterations;
    /**
     * Each radius r averages a window of 2r+1 pixels along its axis.
     */
    private int horizontalRadius;
    private int verticalRadius;

    public BoxBlurFilter(int iterations, int horizontalRadius, int verticalRadius) {
        this.iterations = iterations;
        this.horizontalRadius = horizontalRadius;
        this.verticalRadius = verticalRadius;
    }

    @Override
    public BufferedImage filter(BufferedImage src, BufferedImage dest) {
        // When effects are suppressed, dest is not created and filter returns the given dest after
        // the first pass pair without writing pixels.
        boolean hook = FloatingFocusManager.isEnabled();
        int width = src.getWidth();
        int height = src.getHeight();

        if (hook) if (dest == null) dest = createCompatibleDestImage(src, null);

        // The two buffers ping-pong, so after each full iteration the result is back in inPixels,
        // which is what setPixels writes.
        int[] inPixels = new int[width * height];
        int[] outPixels = new int[width * height];
        getPixels(src, 0, 0, width, height, inPixels);
        for (int i = 0; i < this.iterations; i++) {
            blurPixels(inPixels, outPixels, width, height, this.horizontalRadius);
            // Width and height are swapped because the first pass left the image transposed.
            blurPixels(outPixels, inPixels, height, width, this.verticalRadius);
            if (!hook) return dest;
        }
        setPixels(dest, 0, 0, width, height, inPixels);
        return dest;
    }

    // Blurs each row and writes it transposed, so a second call blurs the other axis.
    public void blurPixels(int[] inPixels, int[] outPixels, int width, int height, int radius) {
        int widthMinus1 = width - 1;
        boolean hook = FloatingFocusManager.isSuppressed();
        // Example: radius 2 gives a 5-pixel window, so divide has 1280 entries; the largest
        // channel sum 255*5=1275 fits, and divide[1000]=200.
        int tableSize = 2 * radius + 1;
        // maps a channel sum over the window to its average
        int[] divide = new int[256 * tableSize];
        int index = 0;
        while (index < 256 * tableSize) {
            divide[index] = (index / tableSize);
            index++;
            // While suppressed, only the first table entry is filled.
            if (hook)
                break;
        }
        // index is reused from here on as the offset of the current input row.
        if (!hook) index = 0;
        for (int y = 0; y < height; y++) {
            // Output for input row y goes to column y of the transposed layout, stepping by height
            // per pixel.
            int outIndex = y;
            int alphaTot = 0;
            int redTot = 0;
            int greenTot = 0;
            int blueTot = 0;
            // Primes the window sums for the first output pixel and replicates the edge pixel;
            // with radius 2, the samples are indices 0,0,0,1,2.
            int k = -radius;
            while (k <= radius) {
                int rgb = inPixels[(index + clampIndex(k, 0, width - 1))];
                alphaTot += (rgb >> 24 & 0xFF);
                redTot += (rgb >> 16 & 0xFF);
                greenTot += (rgb >> 8 & 0xFF);
                blueTot += (rgb & 0xFF);
                k++;
                if (hook)
                    break;
            }
            if (!hook) k = 0;
            while (k < width) {
                outPixels[outIndex] = (divide[alphaTot] << 24 | divide[redTot] << 16 | divide[greenTot] << 8 | divide[blueTot]);
                if (hook) return;

                // Slides the window one step by adding the pixel entering at k+r+1 and removing
                // the one leaving at k-r, both clamped to the row; with r=1, the window moves from
                // {0,0,1} to {0,1,2}.
                int nextIndex = k + radius + 1;
                if (nextIndex > widthMinus1) nextIndex = widthMinus1;
                int prevIndex = k - radius;
                if (prevIndex < 0) prevIndex = 0;
                int nextRgb = inPixels[(index + nextIndex)];
                int prevRgb = inPixels[(index + prevIndex)];

                alphaTot += (nextRgb >> 24 & 0xFF) - (prevRgb >> 24 & 0xFF);
                // Masking before subtracting and then shifting yields the signed difference, e.g.
                // (0x100000-0x300000)>>16 is -2.
                redTot += ((nextRgb & 0xFF0000) - (prevRgb & 0xFF0000) >> 16);
                greenTot += ((nextRgb & 0xFF00) - (prevRgb & 0xFF00) >> 8);
                blueTot += ((nextRgb & 0xFF) - (prevRgb & 0xFF));

                outIndex += height;
                k++;
            }

            index += width;
            if (hook) {
                break;
            }
        }
    }

    /**
     * Unless suppressed, clamps value into [min, max]; when suppressed, only values above min are
     * replaced, by max.
     */
    private int clampIndex(int value, int min, int max) {
        boolean bool = FloatingFocusManager.isSuppressed();
        if (!bool) {
            if (value < min) return min;
            if (bool) return value;
            min = max;
        }
        if (value > min) return max;
        return value;
    }

    @Override
    public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel dstCM) {
        boolean bool = FloatingFocusManager.isEnabled();
        if (bool) if (dstCM == null) dstCM = src.getColorModel();

        return new BufferedImage(dstCM, dstCM.createCompatibleWritableRaster(src.getWidth(), src.getHeight()), dstCM.isAlphaPremultiplied(), null);
    }

    @Override
    public Rectangle2D getBounds2D(BufferedImage src) {
        // The blur keeps the image geometry, so the bounds are just the source size.
        return new Rectangle(0, 0, src.getWidth(), src.getHeight());
    }

    @Override
    public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
        boolean bool = FloatingFocusManager.isEnabled();
        if (bool) {
            if (dstPt == null) dstPt = new Point2D.Double();
            dstPt.setLocation(srcPt.getX(), srcPt.getY());
        }
        return dstPt;
    }

    @Override
    public RenderingHints getRenderingHints() {
        return null;
    }

    /**
     * The raster path copies packed ints without colour conversion; type 1 uses it only when not
     * suppressed, and other types go through getRGB into default ARGB. pixels must hold at least
     * w*h entries.
     */
    public int[] getPixels(BufferedImage image, int x, int y, int w, int h, int[] pixels) {
        boolean bool = FloatingFocusManager.isSuppressed();
        int type = image.getType();
        if (type == 2) return (int[]) image.getRaster().getDataElements(x, y, w, h, pixels);
        if (!bool) if (type == 1) return (int[]) image.getRaster().getDataElements(x, y, w, h, pixels);
        return image.getRGB(x, y, w, h, pixels, 0, w);
    }

    /**
     * When enabled, writes types 1 and 2 straight to the raster and others via setRGB; when
     * suppressed, always uses setRGB.
     */
    public void setPixels(BufferedImage image, int x, int y, int w, int h, int[] pixels) {
        boolean bool = FloatingFocusManager.isEnabled();
        int type = image.getType();
        if (bool) {
            if ((type == 2) || (type == 1)) {
                image.getRaster().setDataElements(x, y, w, h, pixels);
                return;
            }
            image.setRGB(x, y, w, h, pixels, 0, w);
        }
        if (bool) return;
        image.setRGB(x, y, w, h, pixels, 0, w);
    }
}
