/*
 * Locates bundled resources on the class path: a loader built for images maps a name to a PNG
 * under the images folder, any other loader uses the name as given.
 */
package obtator.trader.common;

import java.net.URL;

/**
 * Finds the program's bundled resources on the class path.
 */
public class ResourceLoader {
    private final boolean image;

    /**
     * @param image whether the names are of images, which stand in "images/" as PNG files
     */
    public ResourceLoader(boolean image) {
        this.image = image;
    }

    /**
     * @return the resource's URL, or null if there is none
     */
    public URL getResource(String name) {
        // Both paths start with a slash, so Class.getResource resolves them from the class-path
        // root, not this class's package; an image loader given "logo" looks up
        // "/images/logo.png".
        return ResourceLoader.class.getResource(image ? "/images/" + name + ".png" : "/" + name);
    }
}
