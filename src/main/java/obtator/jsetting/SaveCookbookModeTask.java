/*
 * Loads the settings file, writes the mode's enum name under Communication/COOKBOOK through
 * setIfChanged with DEFAULT's name as the default, then saves.
 */
package obtator.jsetting;

import obtator.trader.common.url.WebRegionMgr;

/**
 * Stores the cookbook mode; the default mode is not stored.
 */
class SaveCookbookModeTask implements Runnable {

	private final WebRegionMgr.CookbookMode cookbookMode;

	SaveCookbookModeTask(WebRegionMgr.CookbookMode cookbookMode) {
		this.cookbookMode = cookbookMode;
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		JtsIniSettings iniFile = new JtsIniSettings();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		// Enum names are stored, so renaming a CookbookMode constant changes what is written.
		JtsIniSettings.setIfChanged(iniFile, JtsIniSettings.COMMUNICATION, JtsIniSettings.COOKBOOK, cookbookMode.name(),
				WebRegionMgr.CookbookMode.DEFAULT.name());
		JtsIniSettings.save(iniFile, fileName);
	}
}
