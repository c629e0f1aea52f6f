/*
 * Names the palettes a window can use, each tied to a Theme2 name constant, and resolves a name to
 * its palette.
 */
package obtator.jtscomponents.plaf;

/**
 * The palettes a window can be painted in.
 */
public interface IPalletManager {

    enum Palette {
        CLASSIC(Theme2.CLASSIC),
        DARK(Theme2.DARK),
        LIGHT(Theme2.LIGHT);

        private final String paletteName;

        Palette(String paletteName) {
            this.paletteName = paletteName;
        }

        public String paletteName() {
            return paletteName;
        }

        /** The palette of that name; the dark one, the program's default, for any other name. */
        public static Palette getPalette(String name) {
            for (Palette palette : values()) {
                // Matching ignores case, so "dark" and "DARK" both find DARK; a null or unknown
                // name falls through to DARK.
                if (palette.paletteName.equalsIgnoreCase(name)) {
                    return palette;
                }
            }
            return DARK;
        }
    }
}
