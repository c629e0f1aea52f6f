/*
 * Loads the default settings file into the caller's JtsIniSettings and stores the dimension's
 * width and height as integers under MAIN_WINDOW_WIDTH and MAIN_WINDOW_HEIGHT of the given
 * section. It then saves the file.
 */
package obtator.jsetting;

import java.awt.Dimension;

/**
 * Stores a window size in the given section.
 */
class SaveWindowSizeTask implements Runnable {

	private final JtsIniSettings iniFile;
	private final String section;
	private final Dimension windowDimension;

	SaveWindowSizeTask(JtsIniSettings iniFile, String section, Dimension windowDimension) {
		this.iniFile = iniFile;
		this.section = section;
		this.windowDimension = windowDimension;
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		// Both keys are set before the one save, so this task never writes a new width alongside
		// the old height.
		iniFile.setIntValue(section, JtsIniSettings.MAIN_WINDOW_WIDTH, windowDimension.width);
		iniFile.setIntValue(section, JtsIniSettings.MAIN_WINDOW_HEIGHT, windowDimension.height);
		JtsIniSettings.save(iniFile, fileName);
	}
}
