/*
 * PaletteSwitcher that tags a window with the current theme name on register. On apply it installs
 * the palette's Metal theme and look and feel, then saves the name and runs afterApply.
 */
package obtator.jtscomponents.plaf;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jsetting.JtsIniSettings;
import obtator.jtscomponents.ThemedWindow;

/**
 * Switches the look and feel to the picked palette and keeps the choice in jts.ini.
 */
public class WindowStyle implements PaletteSwitcher {

    private static final Logger LOG = LogManager.getLogger(WindowStyle.class);

    @Override
    public void register(ThemedWindow window) {
        window.setPaletteName(Theme.getThemeName());
    }

    @Override
    public void apply(JFrame frame, String paletteName, Runnable afterApply) {
        try {
            // Set before setLookAndFeel, which builds the UI defaults at that moment.
            MetalLookAndFeel.setCurrentTheme(Theme.getMetalTheme(paletteName));
            UIManager.setLookAndFeel(AppLookAndFeel.class.getName());
        } catch (Exception e) {
            LOG.error("Could not apply palette " + paletteName, e);
            return;
        }
        JtsIniSettings.saveColorPalletName(paletteName);
        afterApply.run();
    }
}
